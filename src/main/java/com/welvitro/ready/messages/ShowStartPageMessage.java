/*
 * Message naming the module whose start page should be shown. The @Nonnull annotation states the
 * contract, but this constructor does not check it.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

import javax.annotation.Nonnull;

public class ShowStartPageMessage implements ReadyApiMessage {

    private final String moduleId;

    public ShowStartPageMessage(@Nonnull String module ) {
        this.moduleId = module;
    }

    public String getTargetModule() {
        return this.moduleId;
    }
}
