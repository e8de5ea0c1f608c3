/*
 * Test runner that starts BackendStub in its constructor, once per test class before Robolectric
 * builds its sandbox, and tells the sandbox not to load the backend package itself. Test code and
 * the server thread therefore use one BackendStub class and share its state.
 */
package com.dravivik.www;

import backend.BackendStub;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test under Robolectric with the backend stand-in of stubs/backend started before
 * Robolectric's setup, and kept out of the sandbox so that the test and the server share one copy.
 */
public class BackendTestRunner extends RobolectricTestRunner {

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        BackendStub.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.").build();
    }
}
