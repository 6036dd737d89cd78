/*
 * Empty abstract layer between StubActivity and its nested concrete subclasses.
 */
package me.kang.virtual.stub;

public abstract class StubActivityDefault extends StubActivity {

}
