/*
 * Base for loads run by TaskExecutor: getKey groups duplicates (by default each task is its own
 * key), getUrl parks them, and getResult feeds waiting tasks' onResult.
 */
package org.velreren.basecore.imageloader.legacy;

public abstract class LoadTask implements Runnable {

    protected abstract void onResult(ResultHolder<?> result, boolean fromPrimaryCache);

    protected abstract String getUrl();

    @Override
    public void run() {
    }

    /**
     * 同一个target、url只能有一份是执行状态，其余都是等待状态。在执行的这份，结束后所有其他同样target、
     * url的等待状态的任务都应该结束，且返回和这一份任务同样的结果！
     */
    public Object getKey() {
        return this;
    }

    protected abstract ResultHolder<?> getResult();
}
