package cn.priririo.workerclient.Business.Shop.Bean;

/**
 * 商品分类（findGoodsClassifyList 的一行），与 GoodsClassifyList 同形
 */
public class FoodType extends GoodsClassifyList {
}
