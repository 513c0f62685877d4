// The shop's Parse Server on localhost. start.sh passes the settings in the environment: the app's
// id and client key (read from the app's string resources), a master key for the seed, the
// PostgreSQL address and the run folder, which keeps the uploaded files.
const env = process.env;
// The files adapter keeps its files under ./files, the logger its logs under ./logs of the
// working folder.
process.chdir(env.PARSE_RUN_DIR);

const FSFilesAdapter = require('@parse/fs-files-adapter');
const { ParseServer } = require('parse-server');

const serverURL = `http://localhost:${env.PARSE_PORT}/parse`;

ParseServer.startApp({
  appId: env.PARSE_APP_ID,
  clientKey: env.PARSE_CLIENT_KEY,
  masterKey: env.PARSE_MASTER_KEY,
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: env.PARSE_DATABASE_URI,
  filesAdapter: new FSFilesAdapter(),
  serverURL,
  publicServerURL: serverURL,
  port: Number(env.PARSE_PORT),
  host: '127.0.0.1',
  mountPath: '/parse',
  allowClientClassCreation: false,
  logsFolder: 'logs',
  logLevel: 'warn',
}).catch(() => process.exit(1));
