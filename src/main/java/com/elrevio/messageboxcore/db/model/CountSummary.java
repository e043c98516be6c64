/*
 * Holds five independent counters for total, open, overdue, pending and closed items, each
 * starting at 0 and replaced outright by its setter. total is stored rather than computed, so
 * nothing here keeps it equal to the sum of the others.
 */
package com.elrevio.messageboxcore.db.model;

public class CountSummary {
    public int getPending() {
        return pending;
    }

    public int getOverdue() {
        return overdue;
    }

    public int getOpen() {
        return open;
    }

    public int getClosed() {
        return closed;
    }

    public int getTotal() {
        return total;
    }

    int total = 0, open = 0, overdue = 0, pending = 0, closed = 0;

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
