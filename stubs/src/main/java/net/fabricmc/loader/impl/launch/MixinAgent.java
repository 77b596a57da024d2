// Stand-in for Fabric Loader's launcher (Knot) Mixin bootstrap: a -javaagent that starts the served Mixin and
// MixinExtras with the mods' mixin configs and runs the Mixin transformer on every class as it loads.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/llamalad7/", "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/", "org/slf4j/", "org/lwjgl/", "org/joml/", "net/fabricmc/loader/", "standin/"};
    /**
     * Per thread: classes loaded while Mixin is transforming another class skip Mixin.
     */
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        FabricLoaderImpl fabric = FabricLoaderImpl.get();
        MixinEnvironment.getDefaultEnvironment().setSide(
                fabric.getEnvironmentType() == EnvType.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (String config : fabric.mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((StandinMixinService) MixinService.getService()).transformerFactory().createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Unlike Knot, which transforms only its own loader's classes, this transforms any
                // class outside the bootstrap loader and the listed packages; returning null means
                // unchanged.
                if (loader == null || name == null || redefined != null || BUSY.get() || skipped(name)) {
                    return null;
                }
                BUSY.set(true);
                try {
                    byte[] result = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    defineSynthetic(instrumentation, transformer);
                    return result == bytes ? null : result;
                } catch (Throwable e) {
                    System.err.println("Mixin failed on " + name + ": " + e);
                    e.printStackTrace();
                    // The JVM ignores a transformer's exception and loads the original bytes, so
                    // this printout is the only sign.
                    throw e;
                } finally {
                    StandinMixinService.LOADED.add(name.replace('/', '.'));
                    BUSY.set(false);
                }
            }
        });
    }

    private static int syntheticArgs;

    // Mixin generates classes (the @ModifyArgs Args subclasses) that no class loader can find; they go into a jar
    // appended to the class path, as Fabric's class loader would serve them.
    private static void defineSynthetic(Instrumentation instrumentation, IMixinTransformer transformer) {
        try {
            java.util.Map<String, byte[]> generated = new java.util.LinkedHashMap<>();
            // Numbering carries over calls: after Args$1 and Args$2 the next probe is Args$3, and
            // each call that finds any writes its own jar.
            for (byte[] bytes; (bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(),
                    "org.spongepowered.asm.synthetic.args.Args$" + (syntheticArgs + 1))) != null; ) {
                generated.put("org/spongepowered/asm/synthetic/args/Args$" + ++syntheticArgs + ".class", bytes);
            }
            if (generated.isEmpty()) return;
            java.nio.file.Path jar = java.nio.file.Files.createTempFile("mixin-synthetic", ".jar");
            jar.toFile().deleteOnExit();
            try (var out = new java.util.jar.JarOutputStream(java.nio.file.Files.newOutputStream(jar))) {
                for (var entry : generated.entrySet()) {
                    out.putNextEntry(new java.util.jar.JarEntry(entry.getKey()));
                    out.write(entry.getValue());
                }
            }
            instrumentation.appendToSystemClassLoaderSearch(new java.util.jar.JarFile(jar.toFile()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIPPED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
