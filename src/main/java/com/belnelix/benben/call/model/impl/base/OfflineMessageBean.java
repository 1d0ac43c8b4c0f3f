package com.belnelix.benben.call.model.impl.base;

/**
 * The offline push payload of a call, as OfflineMessageContainerBean carries it.
 */
public class OfflineMessageBean {
}
