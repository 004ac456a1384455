// Stand-in for the intentbuilder annotations (not served here): marks a field that the generated
// *IntentBuilder puts into and reads from the intent's extras.
package se.emilsjolander.intentbuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Extra {
}
