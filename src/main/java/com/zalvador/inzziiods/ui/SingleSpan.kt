package com.zalvador.inzziiods.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Grid span scope that makes item take up single available line size
 */
internal object SingleSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * Always one cell, whatever the grid's column count; the scope is ignored.
     */
    override fun invoke(item: LazyGridItemSpanScope) = GridItemSpan(1)
}
