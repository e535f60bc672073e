/*
 * A plain BizException subclass, built empty or around a cause, with no matcher of its own.
 */
package org.velreren.basecore.errors;

import org.velreren.basecore.exception.BizException;

public class IndexErrorWrapperChild extends BizException {

    public IndexErrorWrapperChild() {
    }

    public IndexErrorWrapperChild(Throwable cause) {
        super(cause);
    }
}
