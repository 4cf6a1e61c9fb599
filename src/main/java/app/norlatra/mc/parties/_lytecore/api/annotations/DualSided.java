package app.norlatra.mc.parties._lytecore.api.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 <h2>@DualSided</h2>

 <p>
 Marks a class or method as being dual-sided, meaning it can be safely called from both {@code CLIENT} and {@code SERVER}
 environments. This distinction prevents logical sidedness errors where client-only or server-only logic is accidentally
 invoked in the wrong environment.
 </p>

 <p>
 This annotation is <strong>informational only</strong> and does not provide any runtime behavior by itself. It is
 primarily intended for documentation and static analysis purposes to clarify developer intent and prevent misuse of
 environment-dependent logic.
 </p>

 <p>
 A typical example is initialization or synchronization code that is responsible for setting up data structures on both
 the client and server, such as creating blank stores or handlers. While these methods are called in both environments,
 they may access disparate types of information or different methods on objects, so explicit distinction is useful.
 </p>

 <p>
 Use {@code @DualSided} when tagging:
 <ul>
     <li>Methods that can be invoked safely from both the client and the server</li>
     <li>Initialization or sync methods that operate on dual-purpose data</li>
     <li>Code paths where sidedness could otherwise be ambiguous or risky</li>
 </ul>
 </p>

 <h3>Example Usage</h3>

 <h4>✅ Correct Usage</h4>
 <pre>{@code
 // Properly marked as dual-sided because it's safe to call from both client and server
 @DualSided(note = "Provides a new handler for either side of the network")
 public static IHandler getNewHandlerForAnySide() {
     if (FMLEnvironment.dist == Dist.CLIENT) {
         return new CTest();
     } else {
         return new STest();
     }
 }
 }</pre>

 <p>
 In this example, both the client and server create new handlers, but the handling logic differs based on sidedness.
 Marking the method with {@code @DualSided} helps clarify that the generic invocation is safe in both contexts.
 </p>

 <h4>❌ Incorrect Usage</h4>
 <pre>{@code
 // Missing @DualSided despite running in both environments
 public static IHandler getNewHandlerForAnySide() {
     if (FMLEnvironment.dist == Dist.CLIENT) {
         return new CTest();
     } else {
         return new STest();
     }
 }
 }</pre>

 <p>
 Here, the method runs safely on both sides but lacks clear documentation that both invocations are expected.
 Omitting {@code @DualSided} may cause confusion or lead to accidental misuse.
 </p>

 <h3>Design Notes</h3>

 <ul>
 <li>{@code @DualSided} is specifically intended for cases where the <strong>same method or class</strong> is invoked
 safely from both client and server contexts.</li>
 <li>This is distinct from code that merely runs on both sides but behaves entirely differently depending on the side.
 In such cases, use {@code @ClientOnly} or {@code @ServerOnly} with the appropriate counterpart.</li>
 <li>The annotation supports an optional {@code note} field, allowing developers to explain how dual-sided behavior
 is implemented or why it is safe in either environment.</li>
 </ul>

 <h3>Recommended Practices</h3>

 <ul>
 <li>Use {@code @DualSided} when a method is explicitly intended to be called from <strong>both</strong> the client and
 server without modification.</li>
 <li>Do not mark methods merely because they execute on both sides unless they are intentionally designed for that use.</li>
 <li>Include a {@code note} when the behavior is non-obvious, e.g., describing that different code paths are taken
 internally even though the public API is shared.</li>
 </ul>

 <p>
 In short, {@code @DualSided} documents that a method or class is <em>explicitly safe to call from both client and server</em>,
 helping prevent sidedness mistakes, improve code clarity, and support maintainable architecture in multi-side systems.
 </p>
 */
@Documented
@Retention(RetentionPolicy.SOURCE) // purely documentation, no runtime behavior
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DualSided {
    // Optional free text explaining how or why the marked code behaves on both sides. It is empty
    // by default. The annotation has SOURCE retention, so this value is dropped at compile time.
    // Reflection and the Forge scan cannot read it, unlike CompatModule and MixinCompat, which are
    // kept at runtime.
    String note() default "";
}
