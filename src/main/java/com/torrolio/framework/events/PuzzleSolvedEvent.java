package com.torrolio.framework.events;

/**
 * Empty marker class with no fields, so an instance carries meaning only through its type.
 */
public class PuzzleSolvedEvent {
}
