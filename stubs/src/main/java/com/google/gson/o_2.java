package com.google.gson;

/**
 * Stand-in for the JSON library's I/O error.
 */
public class o_2 extends RuntimeException {
    public o_2(String message) {
        super(message);
    }
}
