package com.vi.minivideo.main.expression;

import tv.athena.core.axis.AxisProvider;

/**
 * Builds the ExpressionCoreImpl that IExpressionCore is registered to.
 */
public final class IExpressionCore$$AxisBinder implements AxisProvider<IExpressionCore> {
  public final IExpressionCore buildAxisPoint(Class<IExpressionCore> pointCls) {
    return new ExpressionCoreImpl();
  }
}
