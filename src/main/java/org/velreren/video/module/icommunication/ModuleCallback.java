package org.velreren.video.module.icommunication;

/**
 * 模块回调
 * <p>
 * One callback type for every caller: onSuccess and onResult are two names for a result, and
 * onFailure, onError and onFail three names for a failure. A subclass overrides the name it likes;
 * a call under any other name of the same group reaches it.
 */
public abstract class ModuleCallback<T> {
    private int successHops;
    private int failureHops;

    public void onSuccess(T data) {
        if (successHops == 0) {
            successHops++;
            try {
                onResult(data);
            } finally {
                successHops--;
            }
        }
    }

    public void onResult(T data) {
        if (successHops == 0) {
            successHops++;
            try {
                onSuccess(data);
            } finally {
                successHops--;
            }
        }
    }

    public void onError(Object data) {
        if (failureHops < 2) {
            failureHops++;
            try {
                onFail(data);
            } finally {
                failureHops--;
            }
        }
    }

    public void onFail(Object data) {
        if (failureHops < 2) {
            failureHops++;
            try {
                onFailure(data);
            } finally {
                failureHops--;
            }
        }
    }

    public void onFailure(Object data) {
        if (failureHops < 2) {
            failureHops++;
            try {
                onError(data);
            } finally {
                failureHops--;
            }
        }
    }
}
