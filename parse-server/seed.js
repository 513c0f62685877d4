// The seed: a small catalogue made for this project, loaded through the server's REST API with the
// master key into a fresh database. Classes, columns and pointers are the ones the app's
// shop/baas classes and shop/asyncs queries read. Exercises name entries of the app's reference
// book by their ref id.
const zlib = require('zlib');

const env = process.env;
const base = `http://localhost:${env.PARSE_PORT}/parse`;
const headers = {
  'X-Parse-Application-Id': env.PARSE_APP_ID,
  'X-Parse-Master-Key': env.PARSE_MASTER_KEY,
};

const catalogueClasses = {
  Popularity: { value: 'Number' },
  Exercise: { referenceBookId: 'Number' },
  Program: {
    aim: 'String', age: 'String', level: 'String', sex: 'String', productGoogleSKU: 'String',
    recommendedByGB: 'String', specialProposal: 'String', free: 'String', somatotype: 'String',
    similarProgramsId: 'Array', appVersion: 'Number', imageSmall: 'File', imageBig: 'File',
    popularityPointer: { type: 'Pointer', targetClass: 'Popularity' },
    priceMicros: 'Number', priceString: 'String',
  },
  ProgramLocale: {
    localeType: 'String', title: 'String', description: 'String', comment: 'String',
    htmlDescription: 'String', programPointer: { type: 'Pointer', targetClass: 'Program' },
  },
  TrainingDay: {
    title: 'String', number: 'Number', exerciseArray: 'Array',
    programPointer: { type: 'Pointer', targetClass: 'Program' },
  },
  TrainingDayLocale: {
    localeType: 'String', title: 'String',
    programPointer: { type: 'Pointer', targetClass: 'Program' },
    trainingDayPointer: { type: 'Pointer', targetClass: 'TrainingDay' },
  },
  TrainingExercise: {
    number: 'Number', combiSet: 'Number',
    programPointer: { type: 'Pointer', targetClass: 'Program' },
    trainingDayPointer: { type: 'Pointer', targetClass: 'TrainingDay' },
    exercisePointer: { type: 'Pointer', targetClass: 'Exercise' },
  },
};

// A free program is one without a store SKU (so the app names it); the others are sold under
// their SKU. "Next season" needs an app newer than this one (versionCode 80): the shop hides it.
const programs = [
  {
    key: 'first_steps', sku: '', free: 'Y', sex: '', level: 'NOVICE', aim: 'PREPARE', age: '',
    recommendedByGB: 'Y', specialProposal: 'N', somatotype: 'N', appVersion: 1, popularity: 40,
    color: [80, 170, 90], similar: ['strength_base', 'home_tone'],
    en: ['First steps', 'Three short full-body sessions a week', 'For anyone new to the gym'],
    ru: ['Первые шаги', 'Три коротких занятия на всё тело в неделю', 'Для тех, кто впервые в зале'],
    days: [
      { en: 'Day 1: whole body', ru: 'День 1: всё тело', exercises: [[1, 0], [11, 0], [21, 0]] },
      { en: 'Day 2: legs and back', ru: 'День 2: ноги и спина', exercises: [[31, 0], [41, 1], [42, 1]] },
    ],
  },
  {
    key: 'strength_base', free: 'N', sex: 'M', level: 'MIDDLE-PROFESSIONAL', aim: 'STRENGTH',
    age: '18-40', recommendedByGB: 'N', specialProposal: 'N', somatotype: 'N', appVersion: 1,
    popularity: 70, color: [200, 80, 60], similar: ['first_steps', 'next_season'],
    en: ['Strength base', 'Heavy compound lifts in low reps', 'For trained men'],
    ru: ['Силовая база', 'Тяжёлые базовые движения в малом числе повторений', 'Для тренированных мужчин'],
    days: [
      { en: 'Day 1: press', ru: 'День 1: жим', exercises: [[2, 0], [12, 0], [51, 0]] },
      { en: 'Day 2: pull', ru: 'День 2: тяга', exercises: [[32, 0], [52, 0], [61, 0]] },
      { en: 'Day 3: legs', ru: 'День 3: ноги', exercises: [[43, 0], [45, 0], [70, 0]] },
    ],
  },
  {
    key: 'home_tone', free: 'N', sex: 'F', level: 'NOVICE-MIDDLE', aim: 'TONE', age: '26-40',
    recommendedByGB: 'Y', specialProposal: 'Y', somatotype: 'Y', appVersion: 1, popularity: 55,
    color: [90, 110, 210], similar: ['first_steps'],
    en: ['Home tone', 'Light circuits with little equipment', 'For women training at home'],
    ru: ['Тонус дома', 'Лёгкие круговые тренировки почти без инвентаря', 'Для женщин, занимающихся дома'],
    days: [
      { en: 'Day 1: circuit', ru: 'День 1: круг', exercises: [[3, 1], [14, 1], [22, 1], [81, 0]] },
      { en: 'Day 2: core', ru: 'День 2: корпус', exercises: [[91, 0], [92, 0]] },
    ],
  },
  {
    key: 'next_season', free: 'N', sex: '', level: 'PROFESSIONAL', aim: 'GAIN_MUSCLE_MASS',
    age: '', recommendedByGB: 'N', specialProposal: 'N', somatotype: 'N', appVersion: 1000,
    popularity: 10, color: [120, 120, 120], similar: [],
    en: ['Next season', 'A program for a later app version', 'For a later app version'],
    ru: ['Следующий сезон', 'Программа для более новой версии приложения', 'Для новой версии приложения'],
    days: [
      { en: 'Day 1', ru: 'День 1', exercises: [[4, 0], [7, 0]] },
    ],
  },
];

async function call(method, path, body, contentType = 'application/json') {
  const response = await fetch(base + path, {
    method,
    headers: { ...headers, 'Content-Type': contentType },
    body: contentType === 'application/json' ? JSON.stringify(body) : body,
  });
  const json = await response.json();
  if (!response.ok) {
    throw new Error(`${method} ${path}: ${response.status} ${JSON.stringify(json)}`);
  }
  return json;
}

const create = (className, fields) => call('POST', `/classes/${className}`, fields);
const pointer = (className, objectId) => ({ __type: 'Pointer', className, objectId });

// A solid-colour PNG as the program's picture.
function png(width, height, [r, g, b]) {
  const crcTable = Array.from({ length: 256 }, (_, n) => {
    let c = n;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    return c >>> 0;
  });
  const crc = (bytes) => {
    let c = 0xffffffff;
    for (const byte of bytes) c = crcTable[(c ^ byte) & 0xff] ^ (c >>> 8);
    return (c ^ 0xffffffff) >>> 0;
  };
  const chunk = (type, data) => {
    const typed = Buffer.concat([Buffer.from(type, 'ascii'), data]);
    const length = Buffer.alloc(4);
    length.writeUInt32BE(data.length);
    const check = Buffer.alloc(4);
    check.writeUInt32BE(crc(typed));
    return Buffer.concat([length, typed, check]);
  };
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0);
  header.writeUInt32BE(height, 4);
  header.set([8, 2, 0, 0, 0], 8); // 8-bit RGB
  const row = Buffer.concat([Buffer.from([0]), Buffer.from(Array(width).fill([r, g, b]).flat())]);
  const pixels = zlib.deflateSync(Buffer.concat(Array(height).fill(row)));
  return Buffer.concat([
    Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', header), chunk('IDAT', pixels), chunk('IEND', Buffer.alloc(0)),
  ]);
}

async function uploadImage(name, width, height, color) {
  const file = await call('POST', `/files/${name}.png`, png(width, height, color), 'image/png');
  return { __type: 'File', name: file.name, url: file.url };
}

async function seed() {
  // Anyone may read the catalogue; only the popularity counter may be changed by the app.
  for (const [className, fields] of Object.entries(catalogueClasses)) {
    const update = className === 'Popularity' ? { '*': true } : {};
    await call('POST', `/schemas/${className}`, {
      className,
      fields: Object.fromEntries(Object.entries(fields).map(([name, type]) =>
        [name, typeof type === 'string' ? { type } : type])),
      classLevelPermissions: {
        find: { '*': true }, count: { '*': true }, get: { '*': true },
        create: {}, update, delete: {}, addField: {}, protectedFields: {},
      },
    });
  }

  const exerciseIds = {};
  const refIds = new Set(programs.flatMap((p) => p.days.flatMap((d) => d.exercises.map(([id]) => id))));
  for (const referenceBookId of refIds) {
    exerciseIds[referenceBookId] = (await create('Exercise', { referenceBookId })).objectId;
  }

  const programIds = {};
  for (const p of programs) {
    const popularity = await create('Popularity', { value: p.popularity });
    const program = await create('Program', {
      aim: p.aim, age: p.age, level: p.level, sex: p.sex,
      productGoogleSKU: p.sku ?? `bravabex.program.${p.key}`, recommendedByGB: p.recommendedByGB,
      specialProposal: p.specialProposal, free: p.free, somatotype: p.somatotype,
      appVersion: p.appVersion, similarProgramsId: [], priceMicros: 0, priceString: '',
      imageSmall: await uploadImage(`${p.key}_small`, 16, 16, p.color),
      imageBig: await uploadImage(`${p.key}_big`, 64, 32, p.color),
      popularityPointer: pointer('Popularity', popularity.objectId),
    });
    programIds[p.key] = program.objectId;
    const programPointer = pointer('Program', program.objectId);

    for (const localeType of ['en', 'ru']) {
      const [title, description, comment] = p[localeType];
      await create('ProgramLocale', {
        localeType, title, description, comment, programPointer,
        htmlDescription: `<h3>${title}</h3><p>${description}.</p><p>${comment}.</p>`,
      });
    }

    for (const [index, day] of p.days.entries()) {
      const trainingDay = await create('TrainingDay', {
        title: day.en, number: index + 1, programPointer,
        exerciseArray: day.exercises.map(([id]) => pointer('Exercise', exerciseIds[id])),
      });
      const trainingDayPointer = pointer('TrainingDay', trainingDay.objectId);
      for (const localeType of ['en', 'ru']) {
        await create('TrainingDayLocale', { localeType, title: day[localeType], programPointer, trainingDayPointer });
      }
      for (const [number, [id, combiSet]] of day.exercises.entries()) {
        await create('TrainingExercise', {
          number: number + 1, combiSet, programPointer, trainingDayPointer,
          exercisePointer: pointer('Exercise', exerciseIds[id]),
        });
      }
    }
  }

  for (const p of programs) {
    await call('PUT', `/classes/Program/${programIds[p.key]}`,
      { similarProgramsId: p.similar.map((key) => programIds[key]) });
  }
  console.log(`Seeded ${programs.length} programs: ${JSON.stringify(programIds)}`);
}

seed().catch((error) => {
  console.error(error);
  process.exit(1);
});
