package cn.norrovia.base.adv;

/**
 * 原生广告管理: 广告模块绑定一个实例,原生广告的展示由广告对象处理
 */
public class ULAdvNativeManager {
}
