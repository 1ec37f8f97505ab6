/*
 * Pairs an executor service with a new lock object and an atomic counter starting at zero.
 */
package com.solnelin.pianocompanionengine

class TaskExecutor(val executor: java.util.concurrent.ExecutorService, onError: com.solnelin.pianocompanionengine.StartupCallback) {
	val lock: kotlin.Any
	val counter: java.util.concurrent.atomic.AtomicLong
	init {
	lock = kotlin.Any()
	counter = java.util.concurrent.atomic.AtomicLong()
	}
}
