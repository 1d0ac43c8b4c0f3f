/*
 * Wraps a single OfflineMessageBean in a public field named entity.
 */
package com.belnelix.benben.call.base;

import com.belnelix.benben.call.model.impl.base.OfflineMessageBean;

public class OfflineMessageContainerBean {
    public OfflineMessageBean entity;
}
