/*
 * Runs a Looper on its own thread and builds, by reflection, a Handler of handlerClass bound to
 * it. Other threads call awaitReady before getHandler so the Handler exists; this object's monitor
 * guards the ready flag.
 */
package com.evletra.app;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class LooperThread extends Thread {

    private boolean ready = false;
    private long threadId = -1;
    private Looper looper;
    private Handler handler;

    private String threadName = null;
    private int priority = Thread.NORM_PRIORITY;
    Class handlerClass;

    public LooperThread(String name, Class<?> clazz) {
        super(name);
        this.handlerClass = clazz;
        this.threadName=name;
    }

    public final void awaitReady()   //在Handler创建完成之前一直等待
    {
        synchronized (this) {
            // Interrupts are swallowed and the wait resumes, so this returns only after run sets
            // ready.
            while (!ready) {
                try {
                    wait();
                    System.out.println("--TX--runthread+name:" + threadName);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    public final void run() {
        Constructor mConstructor;
        threadId = Thread.currentThread().getId();
        Looper.prepare();

        // Waiters woken by this notify see ready still false and wait again.
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll(); //唤醒等待本线程的其他线程
        }

        Thread.currentThread().setPriority(priority);
        try {
            // handlerClass needs a public constructor taking a Looper; if reflection fails, the
            // trace is printed, handler stays null and ready is still set.
            mConstructor = handlerClass.getConstructor(Looper.class);
            handler = (Handler) mConstructor.newInstance(looper);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Setting ready under the lock after handler is assigned makes the new handler visible to
        // any thread leaving awaitReady.
        synchronized (this) {
            ready = true;
            notifyAll();
        }

        Looper.loop();
    }
}
