/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * the order in which queued downloads of one Fetch instance are started (highest first).
 */
package com.tonyodev.fetch2;

public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
