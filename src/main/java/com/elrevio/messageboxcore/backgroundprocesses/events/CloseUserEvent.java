/*
 * Event wrapping a single final ajx model reference, fixed at construction and exposed as a public
 * field.
 */
package com.elrevio.messageboxcore.backgroundprocesses.events;

import com.instabug.apm.ajx;

public class CloseUserEvent {
    public final ajx assignReassignDataModel;

    public CloseUserEvent(ajx assignReassignDataModel) {
        this.assignReassignDataModel = assignReassignDataModel;
    }
}
