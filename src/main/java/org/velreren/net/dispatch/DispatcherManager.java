package org.velreren.net.dispatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.request.Request2;
import org.velreren.request.cache.Cache;

/**
 * Owns the request queue and up to maxDispatchers NetworkDispatcher threads. The first one
 * blocks on the queue for good; the others are started as requests come and leave when idle.
 */
public class DispatcherManager implements RequestSink {
    private final PriorityBlockingQueue<Request2<?>> queue = new PriorityBlockingQueue<>();
    private final List<NetworkDispatcher> dispatchers = new ArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger();
    private final HttpStack httpStack;
    private final Cache cache;
    private final ResponseDelivery delivery;
    private final int maxDispatchers;
    private int dispatcherIndex = 0;

    public DispatcherManager(HttpStack httpStack, Cache cache, ResponseDelivery delivery, int maxDispatchers) {
        this.httpStack = httpStack;
        this.cache = cache;
        this.delivery = delivery;
        this.maxDispatchers = maxDispatchers;
        httpStack.setCache(cache);
    }

    @Override
    public synchronized void enqueue(Request2<?> request) {
        request.setSequence(sequence.incrementAndGet());
        request.logEvent("add-to-queue");
        queue.add(request);
        if (dispatchers.size() < maxDispatchers) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(this, queue, httpStack, cache, delivery, dispatcherIndex++);
            dispatcher.setBlocking(dispatchers.isEmpty());
            dispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    synchronized boolean shouldExit(NetworkDispatcher dispatcher) {
        if (dispatcher.isBlocking() || !queue.isEmpty()) {
            return false;
        }
        dispatchers.remove(dispatcher);
        return true;
    }

    synchronized void release() {
        dispatchers.remove(Thread.currentThread());
    }
}
