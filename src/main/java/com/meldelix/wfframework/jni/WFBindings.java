package com.meldelix.wfframework.jni;

/**
 * Base of the classes whose static methods the native game engine calls back into. A game's
 * bindings class extends it and adds the calls its engine makes.
 */
public class WFBindings {

    protected WFBindings() {
    }
}
