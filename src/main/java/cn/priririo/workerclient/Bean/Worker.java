/*
 * Read-only holder of one worker's user id; nothing in the class sets it.
 */
package cn.priririo.workerclient.Bean;

/**
 * 订单团队中的师傅
 */
public class Worker {
    private String workerUserId;

    public String getWorkerUserId() {
        return workerUserId;
    }
}
