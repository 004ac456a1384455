package com.valrator.app.bus

import com.valrator.model.net.error.ErrorType

/**
 * Class to broadcast network errors
 */
class EventNetworkError(val errorType: ErrorType)
