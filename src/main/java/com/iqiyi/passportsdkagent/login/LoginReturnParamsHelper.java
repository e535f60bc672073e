package com.iqiyi.passportsdkagent.login;

/**
 * Host side of the passport plug-in: what the host asks to get back after a third-party login.
 * The plug-in's login callbacks take it along; the login screens pass none.
 */
public class LoginReturnParamsHelper {
}
