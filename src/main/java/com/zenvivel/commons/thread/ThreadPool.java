package com.zenvivel.commons.thread;

/** com.zenvivel.thread.ThreadPool under this generation's name: one set of threads for both. */
public class ThreadPool extends com.zenvivel.thread.ThreadPool {
}
