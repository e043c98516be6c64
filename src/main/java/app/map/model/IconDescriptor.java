/*
 * Holds the wrapper of an icon object, passed through Preconditions.checkNotNull once in the
 * constructor and handed out unchanged by getDelegate.
 */
package app.map.model;

import app.gms.client.Preconditions;

import dynamic.IObjectWrapper;

public final class IconDescriptor {
    private final IObjectWrapper delegate;

    public IconDescriptor(IObjectWrapper delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    public final IObjectWrapper getDelegate() {
        return delegate;
    }
}
