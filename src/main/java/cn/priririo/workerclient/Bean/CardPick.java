/*
 * Carries only the chosen card's position as an int, which is 0 when unset.
 */
package cn.priririo.workerclient.Bean;

/**
 * 选中的银行卡（提现时选卡，EventBus 事件）
 */
public class CardPick {
    private int posion;

    public int getPosion() {
        return posion;
    }

    public void setPosion(int posion) {
        this.posion = posion;
    }
}
