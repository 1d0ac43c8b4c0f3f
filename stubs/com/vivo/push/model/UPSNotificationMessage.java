// Stand-in for the vivo push SDK notification message: the type a notification click carries.
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
}
