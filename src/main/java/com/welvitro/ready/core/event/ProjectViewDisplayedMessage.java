package com.welvitro.ready.core.event;

/**
 * Event message, indicating that the View has been generated, shown, elements added to the View,
 * and generally manifests the idea of "When the elements of a view are all loaded on screen".
 **/
public class ProjectViewDisplayedMessage implements ReadyApiMessage {
}
