/*
 * Empty message type for the tv.athena SlyMessage bus, carrying no fields.
 */
package com.ixvera.bimodule.resourceselector.resource;

import tv.athena.core.sly.SlyMessage;

public class SelectorMessage implements SlyMessage {

    public SelectorMessage() {
    }

}
