/*
 * Holds one integer constant, PD_TYPE_HEADING, in a companion object.
 */
package com.dralalix.sureifylib.constants

class IntegerConstants {

    companion object {
        const val PD_TYPE_HEADING = 101
    }

}
