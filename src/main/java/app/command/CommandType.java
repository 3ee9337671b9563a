package app.command;

/**
 * Gson writes these constant names into Command's rateType field, so renaming one changes the JSON
 * form. Only the arming types, CanArm, PGM, Bypass and UnBypass get their own priority in Command.
 */
public enum CommandType {

    Away,           // Alarm set
    Night,          // Alarm set night style
    Vacation,       // Full alarm set
    Stay,           // Alarm set stay style
    Disarm,         // Alarm unset
    PGM,            // command to set the PGM output
    Bypass,         // command to bypass zones
    UnBypass,
    Status,         // command for refresh status
    Clear,          // command to clear alarm
    Block,          // command to set engine block
    Unblock,        // command to unset engine block
    AppCall,        // command to call to cell tel
    AppLog,         // command to get Log
    AppStatus,      // command to get Status
    AppSettings,    // command to change settings
    GPS,            // command specific to alarm GPS unit
    GSM,            // command specific to alarm GSM unit
    HeatOn,
    HeatOff,
    StartEngine,
    StopEngine,
    Location,
    CanArm,
    Balance,
    RegisterNumbers,
    EnableTracking,
    DisableTracking,
    Notifications,
    CanSettings,
    RemoveTelephoneNumber,
    PanicLoud,
    PanicSilent,
    TrunkOpen,

}
