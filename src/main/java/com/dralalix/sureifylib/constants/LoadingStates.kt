/*
 * Lists three loading stages, declared in order: started, working, completed.
 */
package com.dralalix.sureifylib.constants

enum class LoadingStates{
    STARTED,
    WORKING,
    COMPLETED
}
