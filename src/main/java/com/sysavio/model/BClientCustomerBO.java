/*
 * Carries one real-name authentication state, typed as RealNameAuthType, with a getter only.
 */
package com.sysavio.model;

import com.sysavio.model.constant.RealNameAuthType;

/**
 * client端用户信息（实名认证状态）
 */
public class BClientCustomerBO {

    private RealNameAuthType isRealnameAuth;

    public RealNameAuthType getIsRealnameAuth() {
        return isRealnameAuth;
    }
}
