package com.tordetix.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the sandbox also loads the project's own J2ME classes:
 * Robolectric leaves every javax.* class to the outer class loader, where Alert and Display
 * would meet the outer, un-shadowed Android classes and the outer copies of the project's statics.
 */
public class GameTestRunner extends RobolectricTestRunner
{
    public GameTestRunner(final Class<?> testClass) throws InitializationError
    {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(final FrameworkMethod method)
    {
        final InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire,
                b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
        {
            @Override
            public boolean shouldAcquire(final String name)
            {
                return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.midlet.")
                        || super.shouldAcquire(name);
            }
        };
    }
}
