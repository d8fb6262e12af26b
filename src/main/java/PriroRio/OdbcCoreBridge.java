/*
 * Bridges an ODBC-style call surface onto Java handle objects. allocHandle and freeHandle create
 * and release environment, connection, statement and descriptor handles, chosen by a numeric type
 * from 1 to 4. The remaining methods each forward to one method of such a handle. Most of them
 * turn a thrown Throwable into a general-error diagnostic on that handle and return reportError's
 * code. initialize installs the shared ConnectionState.current and may create the logger used on
 * allocation and release failures; environment allocation reads that state. Nested types adapt
 * NativeManager store and logger handles, and build class loaders from path lists.
 */
package PriroRio;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;

/**
 * ODBC 核心入口：负责分配和释放句柄，并将各项调用转交给相应的环境、连接、语句或描述符句柄；
 * 调用抛出异常时，将异常转换为句柄上的诊断错误并返回相应结果码。
 */
@SuppressWarnings("unused")
public class OdbcCoreBridge {

    /**
     * Used only when initialize registers an ErrorLogHandler, which receives this factory.
     */
    private final StoreFactory storeFactory;
    /**
     * Handed to each new EnvHandle only while the installed state has logging enabled; otherwise
     * environments receive null.
     */
    private final LoggerFactory loggerFactory;
    /**
     * Passed to every EnvHandle and used to wrap raw long values and addresses in direct byte
     * buffers for attribute calls.
     */
    private final NativeManager nativeManager;
    /**
     * Null until an initialize call parses a non-empty log path; a later parse without a log path
     * keeps the previous logger. Every log site checks for null, so without a logger those
     * messages are dropped.
     */
    private Logger logger;

    /**
     * Only stores the collaborators; nothing is parsed, logged or loaded until initialize runs.
     */
    public OdbcCoreBridge(NativeManager nativeManager, StoreFactory storeFactory, LoggerFactory loggerFactory) {
        this.nativeManager = nativeManager;
        this.storeFactory = storeFactory;
        this.loggerFactory = loggerFactory;
    }

    /**
     * 如果当前配置为空或其来源与source不同，则解析配置字符串：
     * 使用Tokenizer提取键值对并逐个写入新的ConnectionState，遇到无法应用的键值对时返回-1。
     * 设置了日志路径时创建日志记录器；存在警告信息且有日志记录器时输出并清空这些警告。
     * 设置了本地库路径时加载该库；有日志记录器时输出当前类加载器的类路径。
     * 如果设置了相应标志，则向DriverRegistry注册一个ErrorLogHandler。
     * 最后将新的ConnectionState设为当前配置。参数不是字符串或出现异常时返回-1。
     */
    public int initialize(Object source) {
        // Stays 0 when no parse is needed and after a full successful parse; only the String
        // check, a refused setting or a caught throwable give -1.
        int result = 0;
        try {
            // Parsing runs only when nothing is installed yet or the new source differs by equals
            // from the installed one. Passing an equal string again returns 0 and does nothing: no
            // reparse, no library load and no handler registration. With a state installed, a null
            // source fails equals and then fails the String test, giving -1.
            if (ConnectionState.current == null || !ConnectionState.current.source.equals(source)) {
                if (!(source instanceof String)) {
                    return -1;
                }
                // The new state is built aside and becomes ConnectionState.current only at the
                // very end, so a refused setting or any throwable before then leaves the
                // previously installed state in place.
                ConnectionState connectionState = new ConnectionState();
                connectionState.source = source;
                Tokenizer tokenizer = new Tokenizer((String) connectionState.source);
                Token token;
                // Tokens are applied in the order the tokenizer yields them; the first one
                // applySetting refuses stops parsing with -1, and everything already applied to
                // the unfinished state is discarded with it.
                while ((token = tokenizer.next()) != null) {
                    if (!connectionState.applySetting(token.key, token.value))
                        return -1;
                }

                // Created before the warning, library and class-path steps, so their output and
                // any throwable they raise can be logged; "NO_ID" is passed as the logger's
                // identifier.
                if (!Strings.isNullOrEmpty(connectionState.logPath)) {
                    logger = new ConsoleLogger(ConnectionStringParser.buildLogConfig(null, connectionState.logPath, connectionState.logLevel, connectionState.logMaxSize, connectionState.logMaxFiles), "NO_ID");
                }

                // Warnings are logged once and then emptied; without a logger they stay in the new
                // state's buffer.
                if (connectionState.warnings.length() > 0 && logger != null) {
                    logger.log(5, LogLevel.CORE, "Initialization Warning. {0}", connectionState.warnings.toString());
                    connectionState.warnings.delete(0, connectionState.warnings.length());
                }

                // System.load needs an absolute path; a failed load throws an
                // UnsatisfiedLinkError, an Error rather than an Exception, which the Throwable
                // catch turns into -1 with the new state left uninstalled.
                if (!Strings.isNullOrEmpty(connectionState.nativeLibraryPath))
                    System.load(connectionState.nativeLibraryPath);

                // Depends on the class loader's type: on Java 9 and later the application class
                // loader is not a URLClassLoader, so no class path is logged there.
                if (logger != null && OdbcCoreBridge.class.getClassLoader() instanceof URLClassLoader) {
                    URLClassLoader classLoader = (URLClassLoader) OdbcCoreBridge.class
                            .getClassLoader();

                    for (URL url : classLoader.getURLs()) {
                        logger.log(5, LogLevel.CORE, "Class path: " + url.getPath());
                    }
                }

                // A handler is registered on each successful parse of a differing source that has
                // the flag, so switching sources repeatedly registers another handler each time.
                if (connectionState.useErrorHandler)
                    DriverRegistry.register(new ErrorLogHandler(storeFactory));
                ConnectionState.current = connectionState;
            }
        } catch (Throwable e) {
            result = -1;
            if (logger != null)
                logger.log(5, LogLevel.CORE, "Initialize odbc core failed. {0}", e.toString());
        }
        return result;
    }

    /**
     * Environments have no parent; this path also passes a null id buffer on to allocHandle.
     */
    public Object allocEnvHandle() {
        return allocHandle((short) 1, null, null);
    }

    public Object allocConnectionHandle(EnvHandle envHandle) {
        // A null parent returns the boxed Integer -2 instead of a handle, so callers must check
        // the result's type before treating it as a ConnHandle.
        if (envHandle == null) {
            return -2;
        }
        return allocHandle((short) 2, envHandle, null);
    }

    public Object allocStatementHandle(ConnHandle connectionHandle) {
        // Same convention: -2 boxed as an Object for a null connection; otherwise allocHandle type
        // 3 asks the connection for the statement.
        if (connectionHandle == null) {
            return -2;
        }
        return allocHandle((short) 3, connectionHandle, null);
    }

    /**
     * 根据给定的句柄类型创建相应的句柄，并将句柄标识写入缓冲区；失败时返回null。
     */
    public Object allocHandle(short handleType, Handle handle, ByteBuffer idBuffer) {
        // Stays null when the parent does not match the requested type or the type is unknown;
        // that skips the id write and null is returned.
        Object value = null;
        try {
            // Shadows the field; it is set to the real factory only in the environment case and
            // only when logging is enabled.
            LoggerFactory loggerFactory = null;
            switch (handleType) {
                // Reading ConnectionState.current.loggingEnabled throws when initialize has not
                // installed a state yet; the catch then logs and returns null.
                case 1:
                    /* If logging is not enabled for driver, then assigning
                     * null factory to EnvHandle to disable logging */
                    if (ConnectionState.current.loggingEnabled)
                        loggerFactory = this.loggerFactory;
                    else
                        loggerFactory = null;
                    // Each environment receives the bridge's current logger, which may still be
                    // null.
                    value = new EnvHandle(nativeManager, loggerFactory, logger);
                    ((EnvHandle) value).trace(9999,
                            "SQLAllocHandle",
                            "handleType: SQL_HANDLE_ENV",
                            new Object[0]);
                    break;
                case 2:
                    // A parent of the wrong type, including null, leaves value null and nothing is
                    // logged.
                    if (handle instanceof EnvHandle) {
                        value = new ConnHandle((EnvHandle) handle);
                        ((ConnHandle) value).trace(9999,
                                "SQLAllocHandle",
                                "handleType: SQL_HANDLE_DBC",
                                new Object[0]);
                    }
                    break;
                case 3:
                    if (handle instanceof ConnHandle) {
                        ConnHandle connectionHandle = (ConnHandle) handle;
                        // The connection creates the statement; tracing then runs on the statement
                        // it returned.
                        value = connectionHandle.allocStatement();
                        ((StmtHandle) value).trace(9999,
                                "SQLAllocHandle",
                                "handleType: SQL_HANDLE_STMT",
                                new Object[0]);
                    }
                    break;
                case 4:
                    if (handle instanceof ConnHandle) {
                        ConnHandle connectionHandle = (ConnHandle) handle;
                        // Descriptors requested through this path are set to alloc type 2 before
                        // they are traced and returned.
                        DescHandle descriptionHandle = connectionHandle.allocDescriptor();
                        descriptionHandle.setAllocType((short) 2);
                        descriptionHandle.trace(9999,
                                "SQLAllocHandle",
                                "handleType: SQL_HANDLE_DESC",
                                new Object[0]);
                        value = descriptionHandle;
                    }
                    break;
                // Types outside 1 to 4 are only logged, and the method returns null.
                default:
                    if (logger != null)
                        logger.log(5, LogLevel.CORE, "Unsupported handleType failed. {0}",
                                handleType);
            }
            // Writes the new handle's id as a long at offset 0 of the caller's buffer; a throwable
            // from this write also makes the method return null, although the handle was already
            // created.
            if (value != null)
                HandleValueWriter.writeLong(((Handle) value).getHandleId(), idBuffer, 0);
        } catch (Throwable e) {
            value = null;
            if (logger != null)
                logger.log(5, LogLevel.CORE, "SQLAllocHandle failed. {0}", e.toString());
        }
        return value;
    }

    public int freeEnvHandle(EnvHandle envHandle) {
        return freeHandle((short) 1, envHandle);
    }

    public int freeConnectionHandle(ConnHandle connectionHandle) {
        return freeHandle((short) 2, connectionHandle);
    }

    public int freeHandle(short handleType, Handle handle) {
        // Stays 0 for environment, statement and descriptor frees because their release results
        // are not used; only a connection's release result is passed back.
        int result = 0;
        try {
            // A handle whose runtime type does not match handleType, including null, gives -2; an
            // unknown handleType gives -1, and so does any caught throwable.
            switch (handleType) {
                case 1:
                    if (handle instanceof EnvHandle) {
                        EnvHandle envHandle = (EnvHandle) handle;
                        // The trace runs before release, so the id it records is read while the
                        // handle is still live.
                        envHandle.trace(9999,
                                "SQLFreeHandle",
                                "handleType: SQL_HANDLE_ENV, {0}",
                                new Object[]{envHandle.getHandleId()});
                        envHandle.release();
                    } else {
                        result = -2;
                    }
                    break;
                case 2:
                    if (handle instanceof ConnHandle) {
                        ConnHandle connectionHandle = (ConnHandle) handle;
                        connectionHandle.trace(9999,
                                "SQLFreeHandle",
                                "handleType: SQL_HANDLE_DBC, {0}",
                                new Object[]{connectionHandle.getHandleId()});
                        // Unlike the other three cases, the connection's own release code is
                        // returned, so a non-zero release result reaches the caller.
                        result = connectionHandle.release();
                    } else {
                        result = -2;
                    }
                    break;
                case 3:
                    if (handle instanceof StmtHandle) {
                        StmtHandle stmtHandle = (StmtHandle) handle;
                        stmtHandle.trace(9999,
                                "SQLFreeHandle",
                                "handleType: SQL_HANDLE_STMT, {0}",
                                new Object[]{stmtHandle.getHandleId()});
                        stmtHandle.release();
                    } else {
                        result = -2;
                    }
                    break;
                case 4:
                    if (handle instanceof DescHandle) {
                        DescHandle descriptionHandle = (DescHandle) handle;
                        descriptionHandle.trace(9999,
                                "SQLFreeHandle",
                                "handleType: SQL_HANDLE_DESC, {0}",
                                new Object[]{descriptionHandle.getHandleId()});
                        descriptionHandle.release();
                    } else {
                        result = -2;
                    }
                    break;
                default:
                    result = -1;
            }
        } catch (Throwable e) {
            result = -1;
            if (logger != null)
                logger.log(5, LogLevel.CORE, "Initialize odbc core failed. {0}", e.toString());
        }
        return result;
    }

    /**
     * 句柄类型为1时转交给环境句柄处理，为2时转交给连接句柄处理；
     * 句柄与类型不符时返回-2，其他类型返回-1。
     */
    public int setHandleAttribute(short handleType, Handle handle, short option) {
        // Starts at -1, which is what any handleType other than 1 or 2 returns.
        int result = -1;
        switch (handleType) {
            case 1:
                // Only an EnvHandle passes; any other object, including null, gives -2 and no
                // diagnostic is recorded.
                if (handle instanceof EnvHandle)
                    try {
                        // The option goes to endTransaction on the environment; a throwable is
                        // recorded on the same handle, and reportError's code becomes the result.
                        result = ((EnvHandle) handle).endTransaction(option);
                    } catch (Throwable e) {
                        result = handle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
                    }
                else
                    result = -2;
                break;
            case 2:
                if (handle instanceof ConnHandle)
                    try {
                        // Same handling for a connection: endTransaction with the option,
                        // throwables recorded on the connection, and -2 for a mismatched or null
                        // handle.
                        result = ((ConnHandle) handle).endTransaction(option);
                    } catch (Throwable e) {
                        result = handle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
                    }
                else
                    result = -2;
                break;
            default:
        }
        return result;
    }

    /**
     * 优先交给环境句柄处理，其次交给连接句柄处理；两者都为空时返回-2。
     */
    public int callEnvOrConnection(EnvHandle envHandle, ConnHandle connHandle, int option) {
        // The environment wins when both handles are given. The int option is narrowed to short,
        // so values outside the short range wrap: 65537 becomes 1.
        if (envHandle != null) {
            return setHandleAttribute((short) 1, envHandle, (short) option);
        }
        if (connHandle != null) {
            return setHandleAttribute((short) 2, connHandle, (short) option);
        }
        // -2 results only when both handles are null.
        return -2;
    }

    /**
     * Forwards to cancel. Here and in most methods below, a throwable from the handle call becomes
     * a general-error diagnostic on that same handle, and reportError's code is returned.
     */
    public int executeStatement(StmtHandle stmtHandle) {
        try {
            return stmtHandle.cancel();
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to execute on the statement.
     */
    public int statementAux(StmtHandle stmtHandle) {
        try {
            return stmtHandle.execute();
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to fetch on the statement.
     */
    public int statementAux2(StmtHandle stmtHandle) {
        try {
            return stmtHandle.fetch();
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to moreResults on the statement.
     */
    public int callStatementNoArgs(StmtHandle stmtHandle) {
        try {
            return stmtHandle.moreResults();
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to disconnect; throwables are recorded on the connection.
     */
    public int connectionCall(ConnHandle connectionHandle) {
        try {
            return connectionHandle.disconnect();
        } catch (Throwable e) {
            return connectionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to closeCursor on the statement.
     */
    public int executeStatementAlt(StmtHandle stmtHandle) {
        try {
            return stmtHandle.closeCursor();
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Passes the server, user and auth buffers to connect, each followed by its length as a short,
     * with flags unchanged.
     */
    public int callConnectionThreeBuffers(ConnHandle connectionHandle, ByteBuffer server,
                                          short serverLength, ByteBuffer user, short userLength, ByteBuffer auth, short authLength, int flags) {
        try {
            return connectionHandle.connect(server, serverLength, user, userLength, auth, authLength, flags);
        } catch (Throwable e) {
            return connectionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Passes the input buffer and its length, the output buffer with its capacity, and the
     * output-length buffer to browseConnect, with flags unchanged.
     */
    public int callConnectionTwoShortBuffers(ConnHandle connHandle, ByteBuffer inputBuffer, short inputLength,
                                             ByteBuffer outputBuffer, short bufferLength, ByteBuffer outputLengthBuffer, int flags) {
        try {
            return connHandle.browseConnect(inputBuffer, inputLength, outputBuffer, bufferLength,
                    outputLengthBuffer, flags);
        } catch (Throwable e) {
            return connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * 以参数类型1和缓冲区长度0绑定语句参数。
     */
    public int bindStatementParamEx(StmtHandle stmtHandle, int paramId,
                                    short cType, short sqlType, long columnSize, short decimalDigits, ByteBuffer buffer, ByteBuffer lengthBuffer) {
        // callStatementMixed already catches throwables from bindParameter, so this catch is
        // reached only if that conversion itself throws. I/O type 1 and buffer length 0 separate
        // this path from callStatementLongAlt, which uses type 2 and length -1.
        try {
            return callStatementMixed(stmtHandle, paramId, (short) 1, cType, sqlType,
                    columnSize, decimalDigits, buffer, 0L, lengthBuffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the column, C type, target buffer, its length and the indicator buffer to bindCol
     * unchanged.
     */
    public int bindStatementParam(StmtHandle stmtHandle, int column,
                                  short cDataType, ByteBuffer dataBuffer, long length, ByteBuffer indicator) {
        try {
            return stmtHandle.bindCol(column, cDataType, dataBuffer, length, indicator);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * 参数为1时释放语句句柄，否则交给语句句柄处理。
     */
    public int callStatementInt(StmtHandle stmtHandle, int option) {
        // Option 1 goes through freeHandle type 3, which traces and releases the statement and
        // returns 0, or -2 when stmtHandle is null; every other option reaches freeStmt.
        if (option == 1)
            return freeHandle((short) 3, stmtHandle);
        try {
            return stmtHandle.freeStmt(option);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the operation code to bulkOperations.
     */
    public int callStatementShort(StmtHandle stmtHandle, short operation) {
        try {
            return stmtHandle.bulkOperations(operation);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the orientation and the 64-bit offset to fetchScroll.
     */
    public int callStatementShortLong(StmtHandle stmtHandle, short orientation, long offset) {
        try {
            return stmtHandle.fetchScroll(orientation, offset);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the data type and flags to getTypeInfo.
     */
    public int callStatementShortInt(StmtHandle stmtHandle, short dataType, int flags) {
        try {
            return stmtHandle.getTypeInfo(dataType, flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * 该方法用于调用语句操作，并传递多个整型参数和字节数组参数。
     */
    public int callStatementIntArgs(StmtHandle stmtHandle, int column, int fieldId, ByteBuffer name, short bufferLength,
                                    ByteBuffer lengthBuffer, ByteBuffer numericBuffer, int size) {
        try {
            // colAttribute receives the column, the field id, the name buffer with its short
            // capacity, the length and numeric output buffers, and the size, all unchanged.
            return stmtHandle.colAttribute(column, fieldId, name, bufferLength, lengthBuffer, numericBuffer,
                    size);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * 先把旧的属性编号0到18转换为对应的新编号，再交给callStatementIntArgs处理。
     */
    public int callStatementIntArgsLegacy(StmtHandle stmtHandle, int column, int fieldId, ByteBuffer name,
                                          short bufferLength, ByteBuffer lengthBuffer, ByteBuffer numericBuffer, int size) {
        // Only ids 0 to 5 and 7 are replaced by DescHandle constants; 6 and 8 to 18 are assigned
        // to themselves, and any other id passes through. For example, fieldId 3 becomes
        // DescHandle.OCTET_LENGTH, while 12 and 40 stay as given.
        switch (fieldId) {
            case 0:
                fieldId = DescHandle.COUNT;
                break;
            case 1:
                fieldId = DescHandle.NAME;
                break;
            case 2:
                fieldId = DescHandle.TYPE;
                break;
            case 3:
                fieldId = DescHandle.OCTET_LENGTH;
                break;
            case 4:
                fieldId = DescHandle.PRECISION;
                break;
            case 5:
                fieldId = DescHandle.SCALE;
                break;
            case 6:
                fieldId = 6;
                break;
            case 7:
                fieldId = DescHandle.NULLABLE;
                break;
            case 8:
                fieldId = 8;
                break;
            case 9:
                fieldId = 9;
                break;
            case 10:
                fieldId = 10;
                break;
            case 11:
                fieldId = 11;
                break;
            case 12:
                fieldId = 12;
                break;
            case 13:
                fieldId = 13;
                break;
            case 14:
                fieldId = 14;
                break;
            case 15:
                fieldId = 15;
                break;
            case 16:
                fieldId = 16;
                break;
            case 17:
                fieldId = 17;
                break;
            case 18:
                fieldId = 18;
                break;
            default:
                break;
        }
        // Error conversion happens inside callStatementIntArgs, so this method needs no try of its
        // own.
        return callStatementIntArgs(stmtHandle, column, fieldId, name, bufferLength, lengthBuffer, numericBuffer, size);
    }

    /**
     * Passes the column number, the name buffer with its capacity, and output buffers for name
     * length, data type, column size, decimal digits and nullability to describeCol.
     */
    public int callStatementFiveBuffers(StmtHandle stmtHandle, int column, ByteBuffer nameBuffer, short bufferLength,
                                        ByteBuffer nameLengthBuffer, ByteBuffer dataTypeBuffer, ByteBuffer columnSizeBuffer,
                                        ByteBuffer decimalDigitsBuffer, ByteBuffer nullableBuffer, int flags) {
        try {
            return stmtHandle.describeCol(column, nameBuffer, bufferLength, nameLengthBuffer, dataTypeBuffer,
                    columnSizeBuffer, decimalDigitsBuffer, nullableBuffer,
                    flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * columnPrivileges receives catalog, schema, table and column name buffers, each paired with
     * its short length, plus the flags.
     */
    public int callStatementFourBuffers(StmtHandle stmtHandle, ByteBuffer catalog, short catalogLength, ByteBuffer schema,
                                        short schemaLength, ByteBuffer table, short tableLength, ByteBuffer column,
                                        short columnLength, int flags) {
        try {
            return stmtHandle.columnPrivileges(catalog, catalogLength, schema, schemaLength, table, tableLength,
                    column, columnLength, flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to setDescField; throwables are recorded on the descriptor itself.
     */
    public int callDescriptorIntsShort(DescHandle descriptionHandle, short recordNumber,
                                       short field, ByteBuffer valueBuffer, int bufferLength, int flags) {
        try {
            return descriptionHandle.setDescField(recordNumber, field, valueBuffer, bufferLength,
                    flags);
        } catch (Throwable e) {
            return descriptionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards type, subtype, length, precision, scale and the data, length and indicator buffers
     * to setDescRec for the given record.
     */
    public int callDescriptorLongs(DescHandle descriptionHandle, short recordNumber, short type,
                                   short subType, long length, short precision, short scale, ByteBuffer dataBuffer,
                                   ByteBuffer lengthBuffer, ByteBuffer indicatorBuffer) {
        try {
            return descriptionHandle.setDescRec(recordNumber, type, subType, length, precision, scale, dataBuffer,
                    lengthBuffer, indicatorBuffer);
        } catch (Throwable e) {
            return descriptionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to getDescField, with the value buffer, its length and the string-length output
     * buffer.
     */
    public int callDescriptorBuffers(DescHandle descriptionHandle, short recordNumber,
                                     short field, ByteBuffer valueBuffer, int bufferLength, ByteBuffer stringLengthBuffer,
                                     int flags) {
        try {
            return descriptionHandle.getDescField(recordNumber, field, valueBuffer, bufferLength, stringLengthBuffer,
                    flags);
        } catch (Throwable e) {
            return descriptionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to getDescRec, which fills the name, type, subtype, length, precision, scale and
     * nullable output buffers for the record.
     */
    public int callDescriptorMany(DescHandle descriptionHandle, short recordNumber, ByteBuffer nameBuffer,
                                  short bufferLength, ByteBuffer nameLengthBuffer, ByteBuffer typeBuffer, ByteBuffer subTypeBuffer,
                                  ByteBuffer lengthBuffer, ByteBuffer precisionBuffer, ByteBuffer scaleBuffer,
                                  ByteBuffer nullableBuffer, int flags) {
        try {
            return descriptionHandle.getDescRec(recordNumber, nameBuffer, bufferLength, nameLengthBuffer,
                    typeBuffer, subTypeBuffer, lengthBuffer, precisionBuffer, scaleBuffer, nullableBuffer, flags);
        } catch (Throwable e) {
            return descriptionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * foreignKeys receives the primary-key catalog, schema and table first, then the foreign-key
     * ones, each buffer paired with its short length.
     */
    public int callStatementSixBuffers(StmtHandle stmtHandle, ByteBuffer pkCatalog, short pkCatalogLength,
                                       ByteBuffer pkSchema, short pkSchemaLength, ByteBuffer pkTable, short pkTableLength,
                                       ByteBuffer fkCatalog, short fkCatalogLength, ByteBuffer fkSchema,
                                       short fkSchemaLength, ByteBuffer fkTable, short fkTableLength, int flags) {
        try {
            return stmtHandle.foreignKeys(pkCatalog, pkCatalogLength, pkSchema, pkSchemaLength, pkTable,
                    pkTableLength, fkCatalog, fkCatalogLength, fkSchema, fkSchemaLength, fkTable, fkTableLength,
                    flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Central binder for both parameter wrappers: bindParameter receives the I/O type and buffer
     * length exactly as supplied, so the wrappers' 0 or -1 reach it unchanged.
     */
    public int callStatementMixed(StmtHandle stmtHandle, int param,
                                  short ioType, short cType, short sqlType, long columnSize, short decimalDigits,
                                  ByteBuffer buffer, long bufferLength, ByteBuffer lengthBuffer) {
        try {
            return stmtHandle.bindParameter(param, ioType, cType, sqlType, columnSize,
                    decimalDigits, buffer, bufferLength, lengthBuffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards four buffer-length pairs and the trailing int to tables in the same order.
     */
    public int callStatementFourBuffersAlt(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                           ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, ByteBuffer dataBuffer4,
                                           short shortValue4, int intValue) {
        try {
            return stmtHandle.tables(dataBuffer1, shortValue1, dataBuffer2, shortValue2,
                    dataBuffer3, shortValue3, dataBuffer4, shortValue4, intValue);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards four buffer-length pairs and the trailing int to columns in the same order.
     */
    public int callStatementFourBuffersC(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                         ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, ByteBuffer dataBuffer4,
                                         short shortValue4, int intValue) {
        try {
            return stmtHandle.columns(dataBuffer1, shortValue1,
                    dataBuffer2, shortValue2, dataBuffer3, shortValue3,
                    dataBuffer4, shortValue4, intValue);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards four buffer-length pairs and the trailing int to procedureColumns in the same
     * order.
     */
    public int callStatementFourBuffersD(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                         ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, ByteBuffer dataBuffer4,
                                         short shortValue4, int intValue) {
        try {
            return stmtHandle.procedureColumns(dataBuffer1, shortValue1,
                    dataBuffer2, shortValue2, dataBuffer3, shortValue3,
                    dataBuffer4, shortValue4, intValue);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the parameter number and four output buffers to describeParam.
     */
    public int callStatementFourArgs(StmtHandle stmtHandle, int intValue, ByteBuffer dataBuffer1, ByteBuffer dataBuffer2, ByteBuffer dataBuffer3,
                                     ByteBuffer dataBuffer4) {
        try {
            return stmtHandle.describeParam(intValue, dataBuffer1, dataBuffer2, dataBuffer3, dataBuffer4);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the cursor name buffer, its length and the int flag to setCursorName.
     */
    public int callStatementShortBuffersIntB(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                             int intValue1) {
        try {
            return stmtHandle.setCursorName(dataBuffer1, shortValue1, intValue1);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the name buffer, its capacity and the name-length output buffer to getCursorName.
     */
    public int callStatementBufferShortBuffer(StmtHandle stmtHandle, ByteBuffer nameBuffer, short bufferLength,
                                              ByteBuffer nameLengthBuffer, int flags) {
        try {
            return stmtHandle.getCursorName(nameBuffer, bufferLength, nameLengthBuffer, flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards three buffer-length pairs and the int to tablePrivileges.
     */
    public int callStatementShortBuffersIntC(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                             ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, int intValue1) {
        try {
            return stmtHandle.tablePrivileges(dataBuffer1, shortValue1, dataBuffer2, shortValue2,
                    dataBuffer3, shortValue3, intValue1);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards three buffer-length pairs and the int to procedures.
     */
    public int callStatementThreeShortBuffers(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                              ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, int intValue1) {
        try {
            return stmtHandle.procedures(dataBuffer1, shortValue1, dataBuffer2, shortValue2,
                    dataBuffer3, shortValue3, intValue1);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the row number and the two int options to setPos.
     */
    public int callStatementLongInts(StmtHandle stmtHandle, long longValue, int intValue1, int intValue2) {
        try {
            return stmtHandle.setPos(longValue, intValue1, intValue2);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards to setScrollOptions and adds a constant 0 as the last argument; the int comes
     * before the long in the call.
     */
    public int callStatementLongIntZero(StmtHandle stmtHandle, int intValue1, long longValue, int intValue2) {
        try {
            return stmtHandle.setScrollOptions(intValue1, longValue, intValue2, 0);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards three buffer-length pairs and the int to primaryKeys.
     */
    public int callStatementShortBuffersInt(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                            ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, int intValue) {
        try {
            return stmtHandle.primaryKeys(dataBuffer1, shortValue1, dataBuffer2,
                    shortValue2, dataBuffer3, shortValue3, intValue);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the int, the long and two output buffers to extendedFetch.
     */
    public int callStatementLongBuffers(StmtHandle stmtHandle, int intValue, long longValue,
                                        ByteBuffer dataBuffer1, ByteBuffer dataBuffer2) {
        try {
            return stmtHandle.extendedFetch(intValue, longValue, dataBuffer1, dataBuffer2);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * getData receives the target value, buffer length and indicator as raw long values, not as
     * ByteBuffers.
     */
    public int callStatementIntShortLongs(StmtHandle stmtHandle, int columnNumber, short targetType,
                                          long targetValue, long bufferLength, long indicator) {
        try {
            return stmtHandle.getData(columnNumber, targetType, targetValue, bufferLength, indicator);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * specialColumns receives the leading int, three buffer-length pairs and three trailing ints
     * in that order.
     */
    public int callStatementThreeBuffers(StmtHandle stmtHandle, int intValue1, ByteBuffer dataBuffer1,
                                         short shortValue1, ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3,
                                         int intValue2, int intValue3, int intValue4) {
        try {
            return stmtHandle.specialColumns(intValue1, dataBuffer1, shortValue1,
                    dataBuffer2, shortValue2, dataBuffer3,
                    shortValue3, intValue2, intValue3, intValue4);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * statistics receives three buffer-length pairs followed by three ints.
     */
    public int callStatementThreeBuffersInts(StmtHandle stmtHandle, ByteBuffer dataBuffer1, short shortValue1,
                                             ByteBuffer dataBuffer2, short shortValue2, ByteBuffer dataBuffer3, short shortValue3, int intValue1,
                                             int intValue2, int intValue3) {
        try {
            return stmtHandle.statistics(dataBuffer1, shortValue1,
                    dataBuffer2, shortValue2, dataBuffer3, shortValue3,
                    intValue1, intValue2, intValue3);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Has no try because callStatementMixed converts throwables; passes I/O type 2 and buffer
     * length -1.
     */
    public int callStatementLongAlt(StmtHandle stmtHandle, int paramId, short cType,
                                    short sqlType, long columnSize, short decimalDigits, ByteBuffer buffer, ByteBuffer lengthBuffer) {
        return callStatementMixed(stmtHandle, paramId, (short) 2, cType, sqlType, columnSize,
                decimalDigits, buffer, -1L, lengthBuffer);
    }

    public int callStatementLong(StmtHandle stmtHandle, int intValue, long longValue) {
        // make a longValue wrap
        ByteBuffer argBuf = nativeManager.NewDirectByteBuffer(longValue);
        // The wrapped value goes to setStmtAttr with length and flags 0; the buffer is created
        // outside any try, so a throwable from NewDirectByteBuffer reaches the caller.
        return callStatementBufferTwoInts(stmtHandle, intValue, argBuf, 0, 0);
    }

    public int callStatementBufferTwoInts(StmtHandle stmtHandle, int intValue1, ByteBuffer dataBuffer,
                                          int intValue2, int intValue3) {
        try {
            return stmtHandle.setStmtAttr(intValue1, dataBuffer, intValue2, intValue3);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    public int callConnectionLong(ConnHandle connHandle, int attr, long value, int code) {
        // Wraps the value in a direct buffer and forwards it with string length 256; as above, a
        // failure while creating the buffer is not converted.
        ByteBuffer argBuf = nativeManager.NewDirectByteBuffer(value);
        return callConnectionBufferInts(connHandle, attr, argBuf,
                256, code);
    }

    /**
     * Forwards to setConnectAttr; throwables are recorded on the connection.
     */
    public int callConnectionBufferInts(ConnHandle connHandle, int attribute, ByteBuffer buf, int stringLength, int flags) {
        try {
            return connHandle.setConnectAttr(attribute, buf, stringLength, flags);
        } catch (Throwable e) {
            return connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Reads the attribute through getConnectAttr with buffer length -1 and no string-length
     * buffer.
     */
    public int callConnectionBuffer(ConnHandle connHandle, int request, ByteBuffer buf, int op) {
        try {
            return connHandle.getConnectAttr(request, buf, -1,
                    null, op);
        } catch (Throwable e) {
            return connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    public int callConnectionShortBuffer(ConnHandle connHandle, int intValue, ByteBuffer dataBuffer,
                                         short shortValue, ByteBuffer dataBuffer1, int intValue1) {
        // A null connection gives -1 here, not the -2 used by the allocation methods.
        if (connHandle == null)
            return -1;
        try {
            return connHandle.getInfo(intValue, dataBuffer, shortValue,
                    dataBuffer1, intValue1);
        } catch (Throwable e) {
            return connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards every argument to getConnectAttr, including the string-length buffer.
     */
    public int callConnectionIntBuffers(ConnHandle connHandle, int attribute, ByteBuffer dataBuffer,
                                        int bufferLength, ByteBuffer sqlStateBuffer, int bufferSize) {
        try {
            return connHandle.getConnectAttr(attribute, dataBuffer, bufferLength, sqlStateBuffer,
                    bufferSize);
        } catch (Throwable e) {
            return connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the SQL input with its length, the output buffer with its size, and the
     * output-length buffer to nativeSql.
     */
    public int callConnectionIntTriple(ConnHandle connectionHandle, ByteBuffer inputBuffer,
                                       int inputLength, ByteBuffer dataBuffer, int bufferSize, ByteBuffer outputLengthBuffer, int flags) {
        try {
            return connectionHandle.nativeSql(inputBuffer, inputLength, dataBuffer, bufferSize, outputLengthBuffer,
                    flags);
        } catch (Throwable e) {
            return connectionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    public int callEnvIntBuffers(EnvHandle envHandle, int intValue, ByteBuffer dataBuffer1, int intValue2,
                                 ByteBuffer dataBuffer2) {
        int result = 0;
        // A null environment gives -1; otherwise getEnvAttr fills the output buffers.
        if (envHandle != null) {
            try {
                result = envHandle.getEnvAttr(intValue, dataBuffer1, intValue2,
                        dataBuffer2);
            } catch (Throwable e) {
                result = envHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
            }
        } else {
            result = -1;
        }

        return result;
    }

    /**
     * Forwards the attribute, value buffer and length to setEnvAttr.
     */
    public int callEnvBuffer(EnvHandle envHandle, int intValue, ByteBuffer infoValue, int bufferLength) {
        try {
            return envHandle.setEnvAttr(intValue, infoValue, bufferLength);
        } catch (Throwable e) {
            return envHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * handleType is not consulted; the handle's own getDiagRec runs, whatever its runtime type.
     */
    public int callHandleBuffers(short handleType, Handle handle, short recordNumber, ByteBuffer dataBuffer,
                                 ByteBuffer dataBuffer2, ByteBuffer dataBuffer3, short shortValue, ByteBuffer dataBuffer4,
                                 int bufferSize) {
        try {
            return handle.getDiagRec(recordNumber, dataBuffer, dataBuffer2, dataBuffer3,
                    shortValue, dataBuffer4, bufferSize);
        } catch (Throwable e) {
            return handle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Same as above for getDiagField: the handle's runtime type picks the implementation, not
     * handleType.
     */
    public int callHandleShortBuffer(short handleType, Handle handle, short recordNumber, short infoIndex,
                                     ByteBuffer dataBuffer, short bufferLength, ByteBuffer stringLengthBuffer, int flags) {
        try {
            return handle.getDiagField(recordNumber, infoIndex, dataBuffer, bufferLength,
                    stringLengthBuffer, flags);
        } catch (Throwable e) {
            return handle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    public int dispatchBuffers(EnvHandle envHandle, ConnHandle connHandle, StmtHandle stmtHandle,
                               ByteBuffer dataBuffer1, ByteBuffer dataBuffer2, ByteBuffer dataBuffer3, short shortValue,
                               ByteBuffer dataBuffer4, int maxLength) {
        // Starts at -1, which stays when all three handles are null.
        int result = -1;

        // Only the most specific non-null handle is asked, in the order statement, connection,
        // environment. For example, with a connection and an environment but no statement, only
        // the connection's getError runs.
        if (stmtHandle != null) {
            try {
                result = stmtHandle.getError(dataBuffer1, dataBuffer2, dataBuffer3,
                        shortValue, dataBuffer4, maxLength);
            } catch (Throwable e) {
                result = stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
            }
        } else if (connHandle != null) {
            try {
                result = connHandle.getError(dataBuffer1, dataBuffer2,
                        dataBuffer3, shortValue, dataBuffer4, maxLength);
            } catch (Throwable e) {
                result = connHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
            }
        } else if (envHandle != null) {
            try {
                result = envHandle.getError(dataBuffer1, dataBuffer2,
                        dataBuffer3, shortValue, dataBuffer4, maxLength);
            } catch (Throwable e) {
                result = envHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
            }
        } else
            result = -1;

        return result;
    }

    /**
     * Copies from source to target through copyTo; throwables are recorded on the source
     * descriptor, not on the target.
     */
    public int copyDescriptor(DescHandle sourceDescriptor, DescHandle targetDescriptor) {
        try {
            return sourceDescriptor.copyTo(targetDescriptor);
        } catch (Throwable e) {
            return sourceDescriptor.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the SQL buffer, its length and flags to execDirect.
     */
    public int callStatementBufferInts(StmtHandle stmtHandle, ByteBuffer dataBuffer, int length, int flags) {
        try {
            return stmtHandle.execDirect(dataBuffer, length, flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Reads the attribute through getStmtAttr with length 0, no string-length buffer and size 0.
     */
    public int callStatementBuffer(StmtHandle stmtHandle, int infoType, ByteBuffer dataBuffer) {
        return callStatementIntBuffers(stmtHandle, infoType, dataBuffer, 0, null, 0);
    }

    /**
     * Forwards every argument to getStmtAttr.
     */
    public int callStatementIntBuffers(StmtHandle stmtHandle, int attribute, ByteBuffer dataBuffer,
                                       int bufferLength, ByteBuffer sqlStateBuffer, int bufferSize) {
        try {
            return stmtHandle.getStmtAttr(attribute, dataBuffer, bufferLength, sqlStateBuffer,
                    bufferSize);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the buffer to paramData.
     */
    public int callStatementBufferAlt(StmtHandle stmtHandle, ByteBuffer buffer) {
        try {
            return stmtHandle.paramData(buffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the output buffer to numResultCols.
     */
    public int callStatementBufferOnly(StmtHandle stmtHandle, ByteBuffer buffer) {
        try {
            return stmtHandle.numResultCols(buffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the SQL buffer, its length and flags to prepare.
     */
    public int callStatementBufferIntsAlt(StmtHandle stmtHandle, ByteBuffer sqlBuffer, int length, int flags) {
        try {
            return stmtHandle.prepare(sqlBuffer, length, flags);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the data buffer and its length to putData.
     */
    public int callStatementBufferLong(StmtHandle stmtHandle, ByteBuffer data, long length) {
        try {
            return stmtHandle.putData(data, length);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the output buffer to rowCount.
     */
    public int callStatementBufferC(StmtHandle stmtHandle, ByteBuffer infoBuffer) {
        try {
            return stmtHandle.rowCount(infoBuffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the output buffer to numParams.
     */
    public int callStatementBufferD(StmtHandle stmtHandle, ByteBuffer dataBuffer) {
        try {
            return stmtHandle.numParams(dataBuffer);
        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * 先以属性22设置包装了给定地址的缓冲区，结果为错误（小于0）时直接返回；
     * 否则以属性21设置给定缓冲区，其结果不为0时返回该结果，否则返回第一次的结果。
     */
    public int callStatementLongWithDirectBuffer(StmtHandle stmtHandle, long address, ByteBuffer dataBuffer) {
        // Worked cases: first call 1 and second 0 returns 1; first 0 and second -1 returns -1;
        // first -1 returns -1 and attribute 21 is never set.
        int result;
        try {
            // Attribute 22 is set first with a buffer wrapping the given address. An error (a
            // negative result) is returned at once and skips attribute 21. Any other result goes on
            // to the second call, and success with info (the size was changed) is returned after it.
            int changed = stmtHandle.setStmtAttr(22, nativeManager.NewDirectByteBuffer(address), 0, 0);
            if (changed < 0) {
                return changed;
            }

            result = stmtHandle.setStmtAttr(21, dataBuffer, 0, 0);
            // An error or info from the second call is returned as it is; its success returns the
            // first call's result.
            return (result != 0) ? result : changed;

        } catch (Throwable e) {
            return stmtHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Forwards the object as it is, plus the buffers, lengths and ints, to driverConnect.
     */
    public int callConnectionObject(ConnHandle connectionHandle, Object obj, ByteBuffer value,
                                    short shortValue1, ByteBuffer dataBuffer, short shortValue2, ByteBuffer sqlStateBuffer, int intValue1,
                                    int intValue2) {
        try {
            return connectionHandle.driverConnect(obj, value, shortValue1,
                    dataBuffer, shortValue2, sqlStateBuffer,
                    intValue1, intValue2);
        } catch (Throwable e) {
            return connectionHandle.reportError(DiagnosticMapper.GENERAL_ERROR.create(e.toString()));
        }
    }

    /**
     * Ignores every argument and always returns 0.
     */
    public int noOpCall(Object target, int option, ByteBuffer buffer1, ByteBuffer buffer2, int flags) {
        return 0;
    }

    /**
     * Static entry that hands the helper name and arguments to NativeHelper; unknown names throw.
     */
    public static Object invokeHelper(String methodName, Object... args) throws Exception {
        return NativeHelper.invokeHelper(methodName, args);
    }

    /**
     * Wraps one native store handle; each operation checks the native status and throws an
     * Exception for any non-zero value.
     */
    public static class NativeTokenStore implements Store, Closeable {
        private final NativeManager nativeManager;
        /**
         * The native handle given at construction; this class neither creates nor checks it.
         */
        private final long storeHandle;

        public NativeTokenStore(NativeManager nativeManager, long storeHandle) {
            this.nativeManager = nativeManager;
            this.storeHandle = storeHandle;
        }

        @Override
        public String readToken(String key) throws Exception {
            // One-element array used as an out parameter; if the native call returns 0 without
            // filling it, null is returned.
            String[] tmp = new String[1];
            if (nativeManager.ReadToken(storeHandle, key, tmp) != 0) {
                throw new Exception(String.format("Invoke NativeManager.ReadToken(%s) failed", key));
            }

            return tmp[0];
        }

        @Override
        public void writeToken(String key, String token) throws Exception {
            // A non-zero status from WriteToken becomes an Exception naming the key and token.
            if (nativeManager.WriteToken(storeHandle, key, token) != 0) {
                throw new Exception(String.format("Invoke NativeManager.WriteToken(%s, %s) failed", key, token));
            }
        }

        @Override
        public void acquireLock(String name, int timeout) throws Exception {
            // The timeout is passed through to AcquireLock; a non-zero status becomes an
            // Exception.
            if (nativeManager.AcquireLock(storeHandle, name, timeout) != 0) {
                throw new Exception(String.format("Invoke NativeManager.AcquireLock(%s, %d) failed", name, timeout));
            }
        }

        @Override
        public void releaseLock(String name) throws Exception {
            // A non-zero status from ReleaseLock becomes an Exception naming the lock.
            if (nativeManager.ReleaseLock(storeHandle, name) != 0) {
                throw new Exception(String.format("Invoke NativeManager.ReleaseLock(%s) failed", name));
            }

        }

        @Override
        public void close() throws Exception {
            // There is no closed flag here, so each close call asks DestroyStore again with the
            // same handle.
            if (nativeManager.DestroyStore(storeHandle) != 0) {
                throw new Exception(String.format("Invoke NativeManager.DestroyStore(%s) failed", storeHandle));
            }
        }
    }

    /**
     * getStore asks the native side for a store handle and lets the subclass wrap it through
     * create.
     */
    public abstract static class AbstractStoreFactory implements StoreFactory {
        private final NativeManager nativeManager;

        public AbstractStoreFactory(NativeManager nativeManager) {
            this.nativeManager = nativeManager;
        }

        public abstract Store create(NativeManager nativeManager, long storeHandle) throws Exception;

        @Override
        public Store getStore(String name) throws Exception {
            // One-element out parameter that receives the new store handle from CreateStore.
            long[] tmp = new long[1];
            if (nativeManager.CreateStore(name, tmp) != 0) {
                throw new Exception(String.format("Invoke NativeManager.GetStore(%s) failed", name));
            }

            // CreateStore is called on every getStore call, also for a name requested before.
            return create(nativeManager, tmp[0]);
        }
    }

    /**
     * Produces named log writers; the bridge passes one to each EnvHandle only while logging is
     * enabled.
     */
    public interface LoggerFactory {
        LogWriter createLogger(String loggerName) throws Exception;
    }

    /**
     * Receives a numeric level and a message; implementations may throw on failure.
     */
    public interface LogWriter {
        void writeLog(int level, String message) throws Exception;
    }

    /**
     * createLogger asks the native side for a logger handle and lets the subclass wrap it.
     */
    public abstract static class AbstractLoggerFactory implements LoggerFactory {
        private final NativeManager nativeManager;

        public AbstractLoggerFactory(NativeManager nativeManager) {
            this.nativeManager = nativeManager;
        }

        protected abstract LogWriter createNativeLogger(NativeManager nativeManager, long loggerHandle) throws Exception;

        @Override
        public LogWriter createLogger(String name) throws Exception {
            long[] tmp = new long[1];
            // A non-zero status means the native logger could not be created, and an Exception is
            // thrown.
            if (nativeManager.CreateCustomLogger(name, tmp) != 0) {
                throw new Exception(String.format("Invoke NativeManager.CreateCustomLogger(%s) failed", name));
            }

            // A zero handle from a successful call means no logger: null is returned and
            // createNativeLogger is not called, so callers must accept a null writer.
            return (tmp[0] == 0) ? null : createNativeLogger(nativeManager, tmp[0]);
        }
    }

    /**
     * Owns one native logger handle until close; writes and close both consult the closed flag.
     */
    public abstract static class AbstractNativeLogger implements LogWriter, Closeable {
        private final NativeManager nativeManager;
        private final long loggerHandle;
        /**
         * Once set, writes are dropped silently and further close calls do nothing.
         */
        private boolean closed;

        public AbstractNativeLogger(NativeManager nativeManager, long loggerHandle) {
            this.nativeManager = nativeManager;
            this.loggerHandle = loggerHandle;
        }

        @Override
        public void writeLog(int level, String message) throws Exception {
            // After close, messages are discarded instead of reaching the destroyed handle.
            if (closed) return;

            if (nativeManager.WriteLog(loggerHandle, level, message) != 0) {
                throw new Exception(String.format("Invoke NativeManager.WriteLog(%d, %s) failed", level, message));
            }

        }

        @Override
        public void close() throws Exception {
            if (closed) return;
            // Set before destroying, so a failing DestroyCustomLogger still leaves the logger
            // closed, and a second close will not retry it.
            closed = true;

            if (nativeManager.DestroyCustomLogger(loggerHandle) != 0) {
                throw new Exception(String.format("Invoke NativeManager.DestroyCustomLogger(%s) failed", loggerHandle));
            }
        }
    }

    /**
     * Dispatches helper calls by name for invokeHelper.
     */
    static class NativeHelper {
        public static Object invokeHelper(String methodName, Object... args) throws Exception {
            // Only the name createClassLoader is handled; it expects args[0] to be the driver
            // location and args[1] the path list, both Strings, and fewer than two arguments
            // throws.
            if (Strings.isEqual("createClassLoader", methodName)) {
                return createClassLoader((String) args[0], (String) args[1]);
            }

            throw new Exception("NativeHelper.invokeHelper: Unknown helper method '" + methodName + "'");
        }

        public static URLClassLoader createClassLoader(String driverName, String elements) throws Exception {
            if (Strings.isNullOrEmpty(elements)) {
                throw new Exception("NativeHelper.createClassLoader: Unable to create a ClassLoader with null or empty class paths");
            }

            // Pieces come from splitting the list on ':', and each piece becomes one URL at the
            // same index.
            String[] paths = Strings.split(elements, true, ':', false, true);
            URL[] urls = new URL[paths.length];
            for (int i = 0; i < paths.length; i++) {
                File eleFile = new File(paths[i]);
                // Relative pieces are resolved against driverName, which is required only when
                // such a piece occurs. For example, with driver location "/drv" the piece
                // "lib/b.jar" is joined to it by Strings.combinePath, while "/opt/a.jar" is used
                // as is.
                if (!eleFile.isAbsolute()) {
                    if (Strings.isNullOrEmpty(driverName)) {
                        throw new Exception("NativeHelper.createClassLoader: Unable to create a ClassLoader with null or empty driver location");
                    }
                    eleFile = new File(Strings.combinePath(driverName, paths[i]));
                }
                urls[i] = eleFile.toURL();
            }

            // The one-argument URLClassLoader constructor uses the system class loader as parent;
            // nothing here closes the returned loader.
            return new URLClassLoader(urls);
        }
    }
}
