/*
 * Empty Serializable supertype that keyboard API response models extend.
 */
package com.elrevio.messageboxcore.api_keyboard.model.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
}
