/*
 * Event holding one final ajx model reference, set at construction for whoever receives the event.
 */
package com.elrevio.messageboxcore.backgroundprocesses.events;

import com.instabug.apm.ajx;

public class AcceptUserEvent {
    public final ajx assignReassignDataModel;

    public AcceptUserEvent(ajx assignReassignDataModel) {
        this.assignReassignDataModel = assignReassignDataModel;
    }
}
