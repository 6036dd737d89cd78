package com.ld.sdk.account.api.result;

import java.util.List;

/**
 * Risk checks the server asks for the current user, e.g. "PAY_FACE_VERIFICATION".
 */
public class CheckRiskBean {
    public List<String> riskTypes;
}
