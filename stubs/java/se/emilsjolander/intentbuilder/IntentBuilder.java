// Stand-in for the intentbuilder annotations (not served here): marks an activity whose
// *IntentBuilder class was generated; the generated classes are committed, so no processor runs.
package se.emilsjolander.intentbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface IntentBuilder {
}
