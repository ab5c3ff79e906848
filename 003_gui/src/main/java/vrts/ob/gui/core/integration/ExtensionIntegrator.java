package vrts.ob.gui.core.integration;

import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import vrts.ob.ci.dom.IData;
import vrts.ob.gui.core.IView;
import vrts.ob.gui.extension.IClientExtension;
import vrts.ob.gui.extension.ICommon;
import vrts.ob.gui.extension.ICustomize;
import vrts.ob.gui.extension.IIcon;
import vrts.ob.gui.extension.IMenuCustomizer;
import vrts.ob.gui.extension.IPropertyPages;
import vrts.ob.gui.extension.IToolBarCustomizer;

/**
 * The one extension of an object, made of the extensions of its ExtensionArray. A name, icon,
 * tooltip, description or toolbar handler is the first one an extension gives, in the array's
 * order; menus, view customizers, property pages and child lists are handed to every extension
 * in that order.
 */
public class ExtensionIntegrator implements IClientExtension
{
    private ExtensionArray m_extensions;
    private ICommon m_common = new CommonIntegrator();

    /**
     * @param extensions the extensions of the object, in their order
     */
    public ExtensionIntegrator(ExtensionArray extensions)
    {
        m_extensions = extensions;
    }

    private IClientExtension extensionAt(int i)
    {
        return (IClientExtension) m_extensions.elementAt(i);
    }

    /**
     * @return the handler that answers with the first extension's non-null answer
     */
    public ICommon getCommonHandler()
    {
        return m_common;
    }

    /**
     * @return a handler that lets every extension's menu handler add its items
     */
    public IMenuCustomizer getMenuHandler(IData data)
    {
        final Vector handlers = new Vector();
        for (int i = 0; i < m_extensions.size(); i++)
        {
            IMenuCustomizer h = extensionAt(i).getMenuHandler(data);
            if (h != null)
                handlers.addElement(h);
        }
        if (handlers.isEmpty())
            return null;
        return new IMenuCustomizer()
        {
            public void update(IData d, JMenuBar menuBar)
            {
                for (int i = 0; i < handlers.size(); i++)
                    ((IMenuCustomizer) handlers.elementAt(i)).update(d, menuBar);
            }

            public void updatePopupMenu(IData d, JPopupMenu popupMenu)
            {
                for (int i = 0; i < handlers.size(); i++)
                    ((IMenuCustomizer) handlers.elementAt(i)).updatePopupMenu(d, popupMenu);
            }
        };
    }

    /**
     * @return the first toolbar handler an extension gives, or null
     */
    public IToolBarCustomizer getToolBarHandler(IData data)
    {
        for (int i = 0; i < m_extensions.size(); i++)
        {
            IToolBarCustomizer h = extensionAt(i).getToolBarHandler(data);
            if (h != null)
                return h;
        }
        return null;
    }

    /**
     * @return a customizer that lets every extension's customizer of the view update it, or null
     *         when no extension customizes the view
     */
    public ICustomize getViewCustomizerHandler(IView view)
    {
        final Vector customizers = new Vector();
        for (int i = 0; i < m_extensions.size(); i++)
        {
            ICustomize c = extensionAt(i).getViewCustomizerHandler(view);
            if (c != null)
                customizers.addElement(c);
        }
        if (customizers.isEmpty())
            return null;
        return new ICustomize()
        {
            public void update(IData data, Object info)
            {
                for (int i = 0; i < customizers.size(); i++)
                    ((ICustomize) customizers.elementAt(i)).update(data, info);
            }
        };
    }

    /**
     * Let every extension update the pages.
     */
    public void updatePropertyPages(IData data, IPropertyPages pages)
    {
        for (int i = 0; i < m_extensions.size(); i++)
            extensionAt(i).updatePropertyPages(data, pages);
    }

    /**
     * Let every extension edit the children.
     */
    public void updateChildVector(IData data, Vector children)
    {
        for (int i = 0; i < m_extensions.size(); i++)
            extensionAt(i).updateChildVector(data, children);
    }

    /**
     * @return null; the integrator has no id of its own
     */
    public String getId()
    {
        return null;
    }

    /**
     * Answers with the first non-null answer of the extensions' common handlers.
     */
    private class CommonIntegrator implements ICommon
    {
        private ICommon commonAt(int i)
        {
            return extensionAt(i).getCommonHandler();
        }

        public String getName(IData data)
        {
            for (int i = 0; i < m_extensions.size(); i++)
            {
                ICommon c = commonAt(i);
                String s = (c == null) ? null : c.getName(data);
                if (s != null)
                    return s;
            }
            return null;
        }

        public IIcon getIconHandler(IData data)
        {
            for (int i = 0; i < m_extensions.size(); i++)
            {
                ICommon c = commonAt(i);
                IIcon icon = (c == null) ? null : c.getIconHandler(data);
                if (icon != null)
                    return icon;
            }
            return null;
        }

        public String getToolTip(IData data)
        {
            for (int i = 0; i < m_extensions.size(); i++)
            {
                ICommon c = commonAt(i);
                String s = (c == null) ? null : c.getToolTip(data);
                if (s != null)
                    return s;
            }
            return null;
        }

        public String getDescription(IData data)
        {
            for (int i = 0; i < m_extensions.size(); i++)
            {
                ICommon c = commonAt(i);
                String s = (c == null) ? null : c.getDescription(data);
                if (s != null)
                    return s;
            }
            return null;
        }
    }
}
