/*
 * Receives one of agree or refuse each time ULAgreement reports a privacy decision.
 */
package cn.norrovia.base.myinterface;

/**
 * 隐私政策结果监听
 */
public interface ULIPrivacyPolicyListener {
    void agree();

    void refuse();
}
