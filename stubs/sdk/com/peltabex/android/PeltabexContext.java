// Stand-in for the Peltabex analytics SDK's context, which the wrapper records events and attributes under.
package com.peltabex.android;

public class PeltabexContext {
    PeltabexContext() {}
}
