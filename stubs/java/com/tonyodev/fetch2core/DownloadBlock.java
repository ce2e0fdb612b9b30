/*
 * Part of a small working replacement for the fetch2 download library, written for this project.
 * fetch2 can split a download into blocks fetched in parallel; this replacement downloads over a
 * single connection, so it reports no blocks and a block carries nothing.
 */
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
