/*
 * Callback interface that hands an ErrorType to its implementer.
 */
package com.valrator.model.net;

import com.valrator.model.net.error.ErrorType;

public interface ServerErrorListener {

    void onError(ErrorType errorType);

}
