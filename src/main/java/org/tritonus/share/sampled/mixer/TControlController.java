/*
 * Holds one parent TCompoundControl and implements commit by tracing when enabled, then calling
 * the parent's commit. With no parent set, commit stops here. Each control class delegates to its
 * own instance of this.
 */
package org.tritonus.share.sampled.mixer;

import org.tritonus.share.TDebug;

public class TControlController
implements TControllable
{
	private TCompoundControl 	m_parentControl;



	@Override
	public void commit()
	{
		if (TDebug.TraceControl)
		{
			TDebug.out("TControlController.commit(): called [" + this.getClass().getName() + "]");
		}

		if (getParentControl() != null)
		{
			getParentControl().commit();
		}
	}



	@Override
	public TCompoundControl getParentControl()
	{
		return m_parentControl;
	}



	@Override
	public void setParentControl(TCompoundControl parentControl)
	{
		m_parentControl = parentControl;
	}
}



/*** TControlController.java ***/
