/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * a callback that receives one value.
 */
package com.tonyodev.fetch2core;

public interface Func<R> {

    void call(R result);
}
