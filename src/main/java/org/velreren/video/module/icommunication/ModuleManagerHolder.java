/*
 * Holds the ModuleManager instance, which is fetched when this class is first initialized.
 */
package org.velreren.video.module.icommunication;

class ModuleManagerHolder {
    static final ModuleManager INSTANCE = ModuleManager.getInstance();
}
