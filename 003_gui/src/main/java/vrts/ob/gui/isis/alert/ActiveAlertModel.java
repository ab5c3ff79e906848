/*
 * Keeps a capped, newest-first table of alerts that arrive as events from connected containers.
 * registerContainer subscribes the model to every event matching event.alert.*. Each onEvent then
 * goes through updateModel and process, which builds an eight-slot row with getRow, localizes the
 * user-defined property set and hands the row to addRow. Only the first five slots are shown as
 * columns; the description, recommended action and user data stay in the row and are reached
 * through getExtraValue. getRow reuses one Date and one formatter for every row, so each call
 * overwrites the time held there.
 */
package vrts.ob.gui.isis.alert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

import vrts.ob.ci.dom.IContainer;
import vrts.ob.ci.dom.IDatabaseListener;
import vrts.ob.ci.dom.Property;
import vrts.ob.ci.dom.PropertySet;
import vrts.ob.ci.dom.Provider;
import vrts.ob.ci.dom.notify.ChangeNotification;
import vrts.ob.ci.dom.notify.EventNotification;
import vrts.ob.ci.lang.dom.I18N;
import vrts.ob.ci.lang.dom.I18NFormattedString;
import vrts.ob.ci.lang.dom.Uint32;
import vrts.ob.gui.isis.ISISUtility;
import vrts.ob.gui.utils.Debug;
import vrts.ob.gui.utils.I18NUtility;
import vrts.ob.gui.utils.InsertionStringParser;

/**
 * Table model of the most recent alerts, newest first. Five columns are
 * displayed, each row holds 8 values and at most 25 rows are kept.
 */
public class ActiveAlertModel extends AbstractTableModel implements IDatabaseListener
{

    /**
     * Length of every row array; slots 5 to 7 have no column of their own and serve the details
     * dialog.
     */
    final static int MAX_COL = 8;
    final static int MAX_ROWS = 25;
    /**
     * Row slot indexes; 0 to 4 are also the column order, so the table shows Source, Severity,
     * Date, Message and Classification in that sequence.
     */
    final static int SOURCE_INDEX = 0;
    final static int SEVERITY_INDEX = 1;
    final static int TITLE_INDEX = 3;
    final static int DATE_INDEX = 2;
    final static int CLASSIFY_INDEX = 4;
    final static int RECOM_INDEX = 5;
    final static int DESC_INDEX = 6;
    final static int USER_PROP_INDEX = 7;

    /**
     * Property names looked up in the property sets carried by incoming alert events.
     */
    final static String ALERT_SEVERITY_KEY = "AlertSeverity";
    final static String TIME_STAMP_SECONDS_KEY = "TimeStampSeconds";
    final static String ALERT_MSG_KEY = "AlertMsg";
    final static String GENERIC_ALERT_KEY = "GenericAlertPropset";
    final static String USER_PROP_KEY = "UserDefinedPropset";
    final static String END_OF_ALERT_KEY = "EndOfAlerts";
    final static String ALERT_COKIE_KEY = "AlertLogCokie";
    final static String ALERT_COUNT_KEY = "ArrayOfAlertsCount";
    final static String ARRAY_OF_ALERT_KEY = "ArrayOfAlerts";
    final static String CLASSIFY_NAME_KEY = "ClassificationName";
    final static String SOURCE_KEY = "SourceProvider";
    final static String DESCRIPTION_KEY =
        "Description";
    final static String RECOMMEND_KEY =
        "RecommendedAction";

    /**
     * Localized column titles; the view passes them to JTable.getColumn to find each column, so
     * the lookups depend on the titles being distinct.
     */
    final static String SEVERITY_DISPLAY = ISISUtility.getLocalString("LABEL.SEV");
    final static String DATE_DISPLAY = ISISUtility.getLocalString("LABEL.DATE_TIME");
    final static String SOURCE_DISPLAY = ISISUtility.getLocalString("LABEL.SRC");
    final static String CLASSIFY_DISPLAY = ISISUtility.getLocalString("LABEL.CLASSIFICATION");
    final static String TITLE_DISPLAY = ISISUtility.getLocalString("LABEL.MESSAGE");

    /**
     * Event name pattern used for both registering and unregistering, so both calls cover the same
     * set of alert events.
     */
    final static String ALL_ALERTS = "event.alert.*";

    /**
     * Scratch date and formatter shared by every getRow call rather than created per alert.
     */
    Date m_tmpDate;
    SimpleDateFormat m_formatter;

    IconFactory m_iconFactory;

/** contains the display for table               */
    String m_displays[];

    public ActiveAlertModel()
    {
        super();
        init();
    }

    /**
     * m_displays has five entries, which fixes the column count at five even though each row holds
     * eight values.
     */
    private void init()
    {
        m_table = new LinkedList();
        m_displays = new String[5];
        m_displays[SEVERITY_INDEX] = SEVERITY_DISPLAY;
        m_displays[DATE_INDEX] = DATE_DISPLAY;
        m_displays[SOURCE_INDEX] = SOURCE_DISPLAY;
        m_displays[TITLE_INDEX] = TITLE_DISPLAY;
        m_displays[CLASSIFY_INDEX] = CLASSIFY_DISPLAY;
        m_tmpDate = new Date();
        m_iconFactory = IconFactory.getInstance();
        // Produces text such as "03/07/24  02:15:09 PM", with two spaces between date and time, in
        // the default time zone.
        m_formatter = new SimpleDateFormat("MM/dd/yy  hh:mm:ss a");
    }

    /**
     * Returns the number of rows in the model.
     *
     * @return the number of rows.
     */
    public int getRowCount()
    {
        return m_table.size();
    }

    public int getColumnCount()
    {
        return m_displays.length;
    }

    public String getColumnName(int col)
    {
        return m_displays[col];
    }

    public Class getColumnClass(int columnIndex)
    {
        // Column 1 is the severity column, which holds a JLabel from the icon factory.
        if (columnIndex == SEVERITY_INDEX)
            return JLabel.class;
        else
            return super.getColumnClass(columnIndex);
    }

    public Object getValueAt(int row, int col)
    {

        // Each list element is the Object[] built by getRow; the table only asks for columns below
        // five, so only displayed slots are read here.
        Object arr[] = (Object[]) m_table.get(row);
        return arr[col];
    }

    /**
     * Returns the whole row array, including the hidden description, recommendation and user-data
     * slots, for the details dialog.
     */
    public Object getExtraValue(int row)
    {
        return m_table.get(row);
    }

    /**
     * Failures are logged and swallowed, so an unregister error leaves the caller unaware.
     */
    public void unregisterContainer(IContainer con)
    {
        if (con != null)
            try
            {
                con.unRegisterForEvent(this, ALL_ALERTS);
            }
            catch (Exception ex)
            {
                Debug.write(ex);
            }
    }

    /**
     * A failed registration is only logged; the model then receives no alerts from that container.
     */
    public void registerContainer(IContainer con)
    {
        if (con == null)
            return;
        try
        {
            con.registerForEvent(this, ALL_ALERTS);
        }
        catch (Exception ex)
        {
            Debug.write("Error in registrig for task object events");
            Debug.write(ex);
        }
    }

    /**
     * Null property sets are dropped before process, which calls methods on the set directly.
     */
    private void updateModel(PropertySet event, Provider prov)
    {

        if (event == null)
            return;
        process(event, prov);

    }

    /**
     * A row is added only when the generic alert property holds a PropertySet; any other value
     * drops the event without a row.
     */
    private void process(PropertySet alert, Provider prov)
    {
        Property pp = alert.getProperty(GENERIC_ALERT_KEY);
        Object value = pp.getValue();
        if (value instanceof PropertySet)
        {
            PropertySet generic = (PropertySet) value;
            Object arr[] = getRow(generic, prov);

            Property uproperty = null;
            PropertySet dataModel = null;

            // The user-defined property is cloned when it supports that, because
            // processLocalization then overwrites property values with strings; if cloning throws,
            // the property from the event is used directly.
            try
            {
                uproperty = alert.getProperty(USER_PROP_KEY);
                if (uproperty != null)
                    uproperty = (Property) uproperty.clone();
            }
            catch (CloneNotSupportedException e)
            {
                uproperty = alert.getProperty(USER_PROP_KEY);
            }

            // The user-data slot ends up holding a localized PropertySet, the raw Property when
            // its value is null, or the "unknown" text when the alert has no such property.
            if (uproperty != null)
            {
                dataModel = (PropertySet) uproperty.getValue();
                // replace the i18n message with localized strings
                if (dataModel != null)
                {
                    processLocalization(dataModel, prov);
                    arr[USER_PROP_INDEX] = dataModel;
                }
                else
                    arr[USER_PROP_INDEX] = uproperty;
            }
            else
                arr[USER_PROP_INDEX] = ISISUtility.getLocalString("LABEL.UNKNOWN");

            addRow(arr);

        }

    }

    private Object[] getRow(PropertySet generic, Provider prov)
    {
        Object arr[] = new Object[MAX_COL];
        Property pp = null;

        // source stuff
        if (prov == null)
            arr[SOURCE_INDEX] = ISISUtility.getLocalString("LABEL.UNKNOWN");
        else
            arr[SOURCE_INDEX] =
                prov.getParentContainer().getServerName();
        // The timestamp is whole seconds in a Uint32; multiplying by 1000 gives the milliseconds
        // Date expects, so 86400 becomes 86400000, one day after the epoch.
        pp = generic.getProperty(TIME_STAMP_SECONDS_KEY);
        if (pp != null)
        {
            long millis = ((Uint32) pp.getValue()).longValue() * 1000;
            m_tmpDate.setTime(millis);

            arr[DATE_INDEX] = m_formatter.format(m_tmpDate);
        }
        else
            arr[DATE_INDEX] =
                ISISUtility.getLocalString("LABEL.UNKNOWN");

        //severity
        pp = generic.getProperty(ALERT_SEVERITY_KEY);
        // Severity is stored as a JLabel from the icon factory; a missing severity falls back to
        // the label for level 4.
        if (pp != null)
        {
            int severity = ((Uint32) pp.getValue()).intValue();
            arr[SEVERITY_INDEX] = m_iconFactory.getLabel(severity);
        }
        else
            arr[SEVERITY_INDEX] = m_iconFactory.getLabel(4);
        //class name
        pp = generic.getProperty(CLASSIFY_NAME_KEY);
        // Classification, message, description and recommendation all go through getPropertyValue,
        // so each slot holds a String.
        arr[CLASSIFY_INDEX] = getPropertyValue(pp, prov);

        //alert message
        pp = generic.getProperty(ALERT_MSG_KEY);
        arr[TITLE_INDEX] = getPropertyValue(pp, prov);
        pp = generic.getProperty(DESCRIPTION_KEY);
        arr[DESC_INDEX] = getPropertyValue(pp, prov);
        pp = generic.getProperty(RECOMMEND_KEY);
        arr[RECOM_INDEX] = getPropertyValue(pp, prov);

        return arr;
    }

    /**
     * Turns one property into display text; a missing property or a null value gives the localized
     * "unknown" label.
     */
    private String getPropertyValue(Property pp, Provider prov)
    {
        Object value = null;
        String result = null;

        if (pp == null)
            return ISISUtility.getLocalString("LABEL.UNKNOWN");
        value = pp.getValue();
        if (value == null)
        {
            return ISISUtility.getLocalString("LABEL.UNKNOWN");
        }
        else
        {
            // Type 16 holds an I18N value and type 17 an I18NFormattedString, both resolved
            // against the provider; any other type becomes its toString text.
            int type = pp.getPropertyType();
            // var for localization
            if (type == 16)
            {
                result = I18NUtility.lookup((I18N) value, prov);
            }
            else if (type == 17)
            {
                result =
                    InsertionStringParser.getFormattedString(
                        (I18NFormattedString) value,
                        prov);
            }
            else
            {
                result = value.toString();
            }
        }
        return result;

    }

    /**
     * Replaces each property's value in the set with the text getPropertyValue gives for it, so
     * the user data model afterwards holds display strings, "unknown" for null values.
     */
    private void processLocalization(PropertySet ps, Provider prov)
    {
        if (ps != null)
        {
            String localized = null;
            /*  localization goes here */
            Vector vec = ps.getProperties();
            int size = vec.size();

            Property pp = null;
            for (int i = 0; i < size; i++)
            {
                pp = (Property) vec.elementAt(i);
                localized = getPropertyValue(pp, prov);
                pp.setValue(localized);
            }
        }
    }

    private void addRow(Object arr[])
    {

        // The newest alert goes first. At 25 rows, a new alert makes 26, and the oldest, now at
        // index MAX_ROWS, is dropped to keep 25. The insertion is told first, so the listeners
        // have the 26 rows when the last one goes.
        m_table.addFirst(arr);
        fireTableRowsInserted(0, 0);
        if (m_table.size() > MAX_ROWS)
        {
            m_table.removeLast();
            fireTableRowsDeleted(MAX_ROWS, MAX_ROWS);
        }

    }

    /**
     * Only event notifications produce rows; change notifications leave the table as it is.
     */
    public void onChange(ChangeNotification event)
    {
        // ingore all changes
    }

    /**
     * Alerts are routed with their provider so source names and localization resolve against the
     * container that raised them.
     */
    public void onEvent(EventNotification event)
    {
        updateModel(event.getPropertySet(), event.getProvider());
    }

    /**
     * Constant listener id; every instance of this model reports 1.
     */
    public long getId()
    {
        return 1;
    }

    public void onConnectionBreak(IContainer container)
    {
    }

/** linked list model for live support           */
    LinkedList m_table;

}
