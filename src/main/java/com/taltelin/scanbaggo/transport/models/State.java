package com.taltelin.scanbaggo.transport.models;

/**
 * A state, by its full name, in which there are stores.
 */
public class State {

    private String name;

    public State(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
