/*
 * Runs submitted tasks one after another on a shared thread pool, and brackets each busy run with
 * onStartProcessAnimate and onEndProcessAnimate. execute wraps each task so that, when it
 * finishes, its finally block hands the next queued task to the pool. The pool is static and
 * shared by all instances, while each instance keeps its own queue. cancelSericalExecutor stops
 * the chain after the running task and leaves queued tasks unrun.
 */
package com.ixvera.flowimage;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
*/
public abstract class SerialExecutor {
    //线程池 相关参数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();//获取可用处理器核心数

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;//核心线程数量
    private static final int MAXIMUM_POOL_SIZE = 2 * CPU_COUNT + 1;//最大线程数量，maximumPoolSize表示当缓冲队列满的时候允许执行的最大线程任务
    private static final int KEEP_ALIVE = 1;//存活时间

    //阻塞队列，当请求的任务数大于corePoolSize时候就会加入到LinkedBlockingDeque阻塞队列中排队等待执行，容量为128
    private static final BlockingQueue<Runnable> sPoolWorkQueue =new LinkedBlockingDeque<>(128);

    //线程工厂,通过这个我们可以对每个新建的线程设置一个会便于识别的名称。
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Serial thread #" + mCount.getAndIncrement());
        }
    };

    // 执行任务的线程池
    private static final ThreadPoolExecutor THREAD_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    //用来存放添加的所有的Runnable，Runnable也被称为任务
    private ArrayDeque<Runnable> mArrayDeque = new ArrayDeque<>();

    /**
     * True from the first task of a run until the queue drains.
     */
    private AtomicBoolean atomicRunning = new AtomicBoolean(false);
    /**
     * Only cancelSericalExecutor sets this, and nothing clears it, so a cancelled instance does
     * not start again.
     */
    private AtomicBoolean atomicDestroy = new AtomicBoolean(false);

    //取出下一个任务执行，没有任务时结束处理
    private synchronized void scheduleNext() {
        Runnable next = mArrayDeque.poll();
        // mActive becomes null only when the queue empties, and execute starts a new run only
        // then.
        mActive = next;
        if (next != null) {
            THREAD_EXECUTOR.execute(next);
        } else {
            atomicRunning.set(false);
            // Called on the pool thread that ran the last task, while this object's lock is held.
            onEndProcessAnimate();
        }
    }

    public abstract void onStartProcessAnimate();
    public abstract void onEndProcessAnimate();

    private  Runnable mActive;

    //添加任务，任务按添加顺序依次执行
    public synchronized  void execute(final Runnable r) {

        //将任务添加到任务队列的尾部,此时任务并没有真正执行
        mArrayDeque.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    //执行完后继续执行下个任务
                    if (!atomicDestroy.get()) {
                        scheduleNext();
                    } else {
                        Log.d("VideoComposeView", "销毁线程池");
                    }
                }
            }
        });

        //当前没有任务在执行时，立即开始执行
        if (mActive == null && !atomicDestroy.get()) {
            atomicRunning.set(true);
            onStartProcessAnimate();
            scheduleNext();
        }
    }

    public void cancelSericalExecutor() {
        atomicDestroy.set(true);
    }

    public boolean isProcessAnimations() {
        return atomicRunning.get();
    }
}
