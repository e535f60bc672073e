/*
 * Lazy-init task that makes PassportModule send its client bean.
 */
package com.iqiyi.passportsdk;

class SendClientBeanTask extends LazyInitTask {
    @Override
    public void execute() {
        PassportModule.sendClientBean();
    }
}
