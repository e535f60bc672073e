package com.iqiyi.passportsdk.interflow;

/**
 * Interflow login tokens: Provider is the passport API interface PassportSdk registers for
 * them.
 */
public class InterflowTokens {

    /**
     * Passport API of the interflow tokens.
     */
    public interface Provider {
    }
}
